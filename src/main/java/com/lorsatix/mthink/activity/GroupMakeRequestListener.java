package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.net.response.ResponseWrapper;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.dialog.AppDialog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

/**
 * Handles the reply to an invite request started by InviteDialogClickListener.
 */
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
        ResponseWrapper response = ResponseBase.parseAs(ResponseWrapper.class, responseText);
        // This runs in parseResponse, before onSuccess. On an OK reply it syncs the stored channel
        // for the invited user and group, only if that channel exists and needsSync.
        if ((!response.isFailed()) && (response.isOk())) {
            TTTalkContent.ChannelStore channelStore = this.owner.owner.fragment.store;
            TTTalkContent.GroupInfo groupInfo = this.owner.invite;
            TTTalkContent channel = channelStore.findContent(groupInfo.userId, groupInfo.groupId);
            if (channel != null) {
                if (channel.needsSync()) {
                    channel.sync(this.owner.owner.fragment.activity);
                }
            }
        }
        return response;
    }

    @Override
    public void onSuccess(int resultType, String requestId, ResponseBase body) {
        try {
            // A failed parse shows an invalid-response error. A parsed reply that is not OK shows
            // a result-state error. An OK reply collapses all groups and refreshes the invited
            // user's row if that user is found.
            if (body.isFailed()) {
                MessageDialog.show(this.owner.owner.fragment.activity, 4278190080L, R.string.error_network_invalid_reponse, null).show();
            } else {
                ResponseWrapper result = (ResponseWrapper) body;
                if (result.isOk()) {
                    this.owner.owner.fragment.setAllExpanded(false);
                    final TTTalkContent.UserInfo user = this.owner.owner.fragment.findMemberById(this.owner.invite.userId);
                    if (user != null)
                        this.owner.owner.fragment.adapter.refreshItem(user);
                } else {
                    MessageDialog.show(this.owner.owner.fragment.activity, 4278190080L, R.string.error_network_result_state_error, null).show();
                }
            }
            this.progressDialog.dismiss();
        } catch (Exception e) {
            AppLog.warn("GroupMakeFragment", "mTextWatcher.onTextChanged - Exception=[" + e.getMessage() + "]", e);
        }
    }

    @Override
    public void onError(int responseErrorType, int status, ErrorResponse errorResponse) {
        // The error goes to onDeleteResponse before the progress dialog closes.
        this.owner.owner.fragment.onDeleteResponse(errorResponse);
        this.progressDialog.dismiss();
    }
}
