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
 * Callback for a group leader change request started from a confirm dialog. The dialog is
 * dismissed on both success and error.
 */
class LeaderChangeCallback implements UploadCallback {

    final LeaderChangeConfirmListener owner;
    final AppDialog dialog;

    LeaderChangeCallback(LeaderChangeConfirmListener that, AppDialog dg) {
        owner = that;
        dialog = dg;
    }

    @Override
    public ResponseBase parseResponse(int requestCode, String requestUrl, String response) {
        // On an OK result, the matching stored membership is made leader (2) and saved here, before
        // onSuccess runs. A failed or non-OK parse leaves the store untouched.
        ResponseWrapperTwo baseWrapper = ResponseBase.parseAs(ResponseWrapperTwo.class, response);
        if (baseWrapper.isFailed() == false) {
            if (baseWrapper.isOk()) {
                TTTalkContent.ChannelStore store = owner.owner.fragment.store;
                TTTalkContent.GroupInfo info = owner.content;
                TTTalkContent.Attachment att = store.findUserGroup(info.userId, info.groupId);
                if (att != null) {
                    att.updateMember(owner.owner.fragment.activity, 2);
                }
            }
        }
        return baseWrapper;
    }

    @Override
    public void onStart(int requestCode, String requestUrl) {
    }

    @Override
    public void onSuccess(int requestCode, String requestUrl, ResponseBase response) {
        // Dismissed before any handling, so the dialog closes even if the code below throws.
        dialog.dismiss();
        try {
            if (response.isFailed()) {
                MessageDialog.show(owner.owner.fragment.activity, 0xFF000000L, R.string.error_network_invalid_reponse, null).show();
            } else {
                ResponseWrapperTwo resWrapper = (ResponseWrapperTwo) response;
                if (resWrapper.isOk()) {
                    // Lists are collapsed on every OK result. leaderType changes and the adapter
                    // refreshes only when the member is found and is a group.
                    owner.owner.fragment.setAllExpanded(false);
                    TTTalkContent.UserInfo member = owner.owner.fragment.findMemberById(owner.content.userId);
                    if (member != null && member.isMemberRow()) {
                        TTTalkContent.GroupInfo group = (TTTalkContent.GroupInfo)member;
                        group.leaderType = 2;
                        owner.owner.fragment.adapter.notifyDataSetChanged();
                    }
                } else {
                    MessageDialog.show(owner.owner.fragment.activity, 0xFF000000L, R.string.error_network_result_state_error, null).show();
                }
            }
        } catch (Exception e) {
            // Exceptions are logged and not rethrown.
            AppLog.error("GroupMakeFragment", "onHttpSendSuccess - [requestGroupInvitePost] Exception=" +e);
        }
    }

    @Override
    public void onError(int requestCode, int errorCode, ErrorResponse errorResponse) {
        // Error display is left to the fragment's onDeleteResponse, then the dialog closes.
        owner.owner.fragment.onDeleteResponse(errorResponse);
        dialog.dismiss();
    }

}
