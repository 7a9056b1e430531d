/*
 * Handles the reply to a leader-removal request sent by LeaderRemoveConfirmListener. parseResponse
 * runs first and demotes the stored membership, then onSuccess updates the on-screen member row,
 * while onError hands the error to the fragment. On an OK reply, the store and the row both end
 * with leader type 0. The callback reaches the fragment and the chosen member through the parent
 * listener it was built with.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.response.ResponseWrapperTwo;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.dialog.AppDialog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

/**
 * Result of the group leader removal request. The loading dialog is dismissed on both success
 * and error.
 */
class LeaderRemoveCallback implements UploadCallback 
{
	final LeaderRemoveConfirmListener parent;
	final AppDialog dialog;

	LeaderRemoveCallback(LeaderRemoveConfirmListener in, AppDialog loadingDialog)
	{
		parent = in;
		dialog = loadingDialog;
	}
	
	@Override
	public void onStart(int requestCode, String requestMsg) 
	{
		
	}

	@Override
	public void onSuccess(int requestCode, String requestMsg, ResponseBase item) 
	{
		// Close dialog
		dialog.dismiss();
		
		// Exceptions thrown while handling are logged and not rethrown, and the loading dialog is
		// already closed by then.
		try {
			// Validation
			if (item.isFailed())
			{
				MessageDialog.show(parent.owner.fragment.activity, 4278190080L, 
						R.string.error_network_invalid_reponse, null).show();
				return;
			}
			else if (((ResponseWrapperTwo)(item)).isOk())
			{
				// Every OK reply collapses the lists, even when no member row is found.
				parent.owner.fragment.setAllExpanded(false);

				TTTalkContent.UserInfo group= parent.owner.fragment.findMemberById(parent.item.userId);
				// Only a row that is found by user id and is a member row gets leaderType 0, the
				// same value written to the store in parseResponse.
				if (group != null && group.isMemberRow())
				{
					((TTTalkContent.GroupInfo)group).leaderType= 0;
					parent.owner.fragment.adapter.notifyDataSetChanged();
				}
			}
			else
			{
				MessageDialog.show(parent.owner.fragment.activity, 4278190080L,
						R.string.error_network_result_state_error, null).show();
			}
		}
		catch (Exception e) {
			AppLog.error("GroupMakeFragment", "onHttpSendSuccess - [requestGroupInvitePost] Exception="+ e);
		}
	}

	@Override
	public void onError(int requestCode, int statusCode, ErrorResponse item) 
	{
		// The fragment handles the error before the loading dialog closes.
		parent.owner.fragment.onDeleteResponse(item);
		dialog.dismiss();
	}

	@Override
	public ResponseBase parseResponse(int requestCode, String requestMsg, String bodyString) 
	{
		ResponseWrapperTwo ret= ResponseBase.parseAs(ResponseWrapperTwo.class, bodyString);
		// The stored membership loses the leader role (0) during parsing, before onSuccess
		// receives this result.
		if (! ret.isFailed() && ret.isOk())
		{
			TTTalkContent.ChannelStore chStore= parent.owner.fragment.store;
			TTTalkContent.Attachment groupMsg= chStore.findUserGroup(parent.item.userId, parent.item.groupId);
			if (groupMsg != null)
			{
				groupMsg.updateMember(parent.owner.fragment.activity, 0);
			}
		}
		return ret;
	}
	
}
