/*
 * Handles the server's answer to a group request for one member, updating both the stored
 * membership and the on-screen member list. When the response is OK, parseResponse marks the
 * stored user-group record with state 4. onSuccess dismisses the caller's loading dialog and, on
 * OK, collapses the list and sets the matching row's mbrStatus to 4 before refreshing. Failures
 * show a message dialog, and onError hands the error to the owner's onDeleteResponse.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.response.ResponseWrapperOne;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.dialog.AppDialog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class GroupInviteRequestCallback implements UploadCallback {
	/**
	 * Loading dialog shown by the caller; onSuccess and onError each dismiss it.
	 */
	final AppDialog dialog;
	/**
	 * Supplies the userId and groupId used for both lookups.
	 */
	final TTTalkContent.GroupInfo invite;
	final MemberStateClickListener owner;
	
	GroupInviteRequestCallback(MemberStateClickListener owner, TTTalkContent.GroupInfo invite, AppDialog dialog) {
		this.owner = owner;
		this.invite = invite;
		this.dialog = dialog;
	}
	
	@Override
    public void onStart(int requestId, String requestMessage) {
    }

    @Override
    public ResponseBase parseResponse(int requestId, String requestMessage, String responseMessage) {
        ResponseWrapperOne response = ResponseBase.parseAs(ResponseWrapperOne.class, responseMessage);

        // On an OK response the local membership is marked requested (4) while parsing; a
        // missing member is skipped.
        if (!response.isFailed() && response.isOk()) {
        	TTTalkContent.Attachment member = owner.owner.store.findUserGroup(invite.userId, invite.groupId);
        	if (member != null) {
        		member.updateState(owner.owner.activity, 4);
        	}
        }

        return response;
    }

    @Override
    public void onSuccess(int requestId, String requestMessage, ResponseBase response) {
		dialog.dismiss();
		
		try {
	        // isFailed() is checked first, and the cast to ResponseWrapperOne happens only when
	        // the response did not fail.
	        if (response.isFailed()) {
				AppDialog alert = MessageDialog.show(owner.owner.activity, 4278190080L, R.string.error_network_invalid_reponse, null);
				alert.show();
	        } else if (((ResponseWrapperOne)response).isOk()) {
	        	owner.owner.setAllExpanded(false);
	        	
	    		TTTalkContent.UserInfo profile = owner.owner.findMemberById(invite.userId);
	    		// The cast needs findMemberById to return a GroupInfo for a member profile. State 4
	    		// is set before the list refresh.
	    		if (profile != null && profile.isMemberRow()) {
	    			TTTalkContent.GroupInfo group = (TTTalkContent.GroupInfo)profile;
	    			group.mbrStatus = 4;
	    			
		        	// 목록 갱신
					owner.owner.adapter.notifyDataSetChanged();
	    		}
	        } else {
				AppDialog alert = MessageDialog.show(owner.owner.activity, 4278190080L, R.string.error_network_result_state_error, null);
				alert.show();
	        }
		} catch (Exception e) {
			// An exception here is only logged; the loading dialog was already dismissed.
			AppLog.error("GroupMakeFragment", "onHttpSendSuccess - [requestGroupInvitePost] Exception=" + e);
		}
    }

    @Override
    public void onError(int requestId, int responseCode, ErrorResponse error) {
    	owner.owner.onDeleteResponse(error);
    	dialog.dismiss();
    }
}
