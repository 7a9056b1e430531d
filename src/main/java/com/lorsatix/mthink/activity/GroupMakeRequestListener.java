/*
 * Callback for a group request started from an invite dialog; the fragment is reached through
 * three owner links. On an OK reply, parseResponse already updates the stored membership and the
 * invite. onSuccess then collapses the list and refreshes the adapter if the invited user is a
 * member, or shows an error dialog for a failed or non-OK reply. Errors go to the fragment's
 * onDeleteResponse. The progress dialog is dismissed in onError and at the end of onSuccess.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.response.ResponseWrapperThree;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.dialog.AppDialog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class GroupMakeRequestListener
        implements UploadCallback {
    final AppDialog progressDialog;
    final InviteDialogClickListener owner;

    GroupMakeRequestListener(InviteDialogClickListener paramInviteDialogClickListener, AppDialog paramAppDialog) {
        this.owner = paramInviteDialogClickListener;
        this.progressDialog = paramAppDialog;
    }

    @Override
    public void onStart(int requestType, String requestId) {
    }

    @Override
    public ResponseBase parseResponse(int requestType, String requestId, String responseText) {
        ResponseWrapperThree response = ResponseBase.parseAs(ResponseWrapperThree.class, responseText);
        // This runs in parseResponse, before onSuccess. On an OK reply the stored membership of
        // the user in the group, when there is one, is marked dropped (3).
        if ((!response.isFailed()) && (response.isOk())) {
            // The third owner in the chain supplies the store, activity and adapter used in this
            // class.
            TTTalkContent.ChannelStore channelStore = this.owner.owner.owner.store;
            TTTalkContent.GroupInfo groupInfo = this.owner.invite;
            TTTalkContent.Attachment channel = channelStore.findUserGroup(groupInfo.userId, groupInfo.groupId);
            if (channel != null) {
                channel.updateState(this.owner.owner.owner.activity, 3);
                // The invite is updated only when a stored row was found, so both stay at the same
                // state.
                groupInfo.mbrStatus = 3;
            }
        }
        return response;
    }

    @Override
    public void onSuccess(int resultType, String requestId, ResponseBase body) {
        try {
            // A failed response and a parsed response whose status is not OK show different error
            // messages.
            if (body.isFailed()) {
                MessageDialog.show(this.owner.owner.owner.activity, 4278190080L, R.string.error_network_invalid_reponse, null).show();
            } else {
                ResponseWrapperThree result = (ResponseWrapperThree) body;
                if (result.isOk()) {
                    // Collapsing happens on every OK reply; the adapter refresh below runs only if
                    // the invited user is found among the members.
                    this.owner.owner.owner.setAllExpanded(false);
                    final TTTalkContent.UserInfo user = this.owner.owner.owner.findMemberById(this.owner.invite.userId);
                    if (user != null)
                        this.owner.owner.owner.adapter.notifyDataSetChanged();
                } else {
                    MessageDialog.show(this.owner.owner.owner.activity, 4278190080L, R.string.error_network_result_state_error, null).show();
                }
            }
            // Reached only when nothing above threw; the catch logs a warning without dismissing.
            this.progressDialog.dismiss();
        } catch (Exception e) {
            AppLog.warn("GroupMakeFragment", "mTextWatcher.onTextChanged - Exception=[" + e.getMessage() + "]", e);
        }
    }

    @Override
    public void onError(int responseErrorType, int status, ErrorResponse errorResponse) {
        // The fragment handles the error before the progress dialog is dismissed.
        this.owner.owner.owner.onDeleteResponse(errorResponse);
        this.progressDialog.dismiss();
    }
}
