/*
 * Handles the reply in two steps. First, parseResponse turns the body into a ResponseWrapperThree
 * and, on an OK reply for a stored group, deletes the group locally and pushes any matching chat
 * room to ChatService. Then onSuccess reports the outcome to the user. Both steps reach the
 * fragment through parentListener.owner.fragment. onSuccess dismisses progressDialog after its
 * message dialog, and onError dismisses it before.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.response.ResponseWrapperThree;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.mqtt.ChatService;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.dialog.AppDialog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

/**
 * Handles the reply to the group delete request started by SyncConfirmListener. progressDialog is
 * the loading dialog shown before that request.
 */
class GroupDeleteCallback implements UploadCallback {
    final com.lorsatix.mthink.activity.SyncConfirmListener parentListener;
    final AppDialog progressDialog;

    GroupDeleteCallback(com.lorsatix.mthink.activity.SyncConfirmListener listener, AppDialog dialog) {
        this.parentListener = listener;
        this.progressDialog = dialog;
    }

    @Override
    public ResponseBase parseResponse(int taskId, String taskName, String content) {
        ResponseWrapperThree responseBase = ResponseBase.parseAs(ResponseWrapperThree.class, content);
        // A failed parse is returned untouched, and onSuccess then shows the invalid-response
        // dialog.
        if (!responseBase.isFailed()) {
            // A reply that is not OK, or a group that was never saved locally, is returned with no
            // local change.
            if (!responseBase.isOk() || !this.parentListener.owner.fragment.group.isSaved()) {
                return responseBase;
            }
            // The room is looked up before the group is deleted, using the group id as the member
            // key.
            TTTalkContent.ChatRoom chatRoom = this.parentListener.owner.fragment.contentStore.findRoomByMembers(this.parentListener.owner.fragment.group.groupId);
            // The group is deleted from the store even when no stored chat room matches. Only
            // the room update needs the room.
            this.parentListener.owner.fragment.group.delete(this.parentListener.owner.fragment.activity);
            if (chatRoom != null) {
                ChatService.getInstance(this.parentListener.owner.fragment.activity).updateRoom(chatRoom);
            }
        }
        return responseBase;
    }

    @Override
    public void onSuccess(int taskId, String taskName, ResponseBase response) {
        try {
            if (response.isFailed()) {
                // Three outcomes: a failed response shows the invalid-response error, an OK
                // response notifies the listener, and any other result shows the result-state
                // error.
                MessageDialog.show(this.parentListener.owner.fragment.activity, 4278190080L, R.string.error_network_invalid_reponse, null).show();
            } else if (((ResponseWrapperThree) response).isOk()) {
                if (this.parentListener.owner.fragment.listener != null) {
                    // A null listener is skipped, but the follow-up runnable is posted either way.
                    this.parentListener.owner.fragment.listener.onGroupMissing(this.parentListener.owner.fragment);
                }
                // PostSyncRunnable runs on the main handler 400 ms later, after the progress
                // dialog below has been dismissed.
                TTTalkApplication.mainHandler.postDelayed(new PostSyncRunnable(this), 400L);
            } else {
                MessageDialog.show(this.parentListener.owner.fragment.activity, 4278190080L, R.string.error_network_result_state_error, null).show();
            }
            this.progressDialog.dismiss();
        } catch (Exception e) {
            AppLog.warn(SettingsNotificationFragment.TAG, "mTextWatcher.onTextChanged - Exception=[" + e.getMessage() + "]", e);
        }
    }

    @Override
    public void onError(int taskId, int successCount, ErrorResponse error) {
        // The progress dialog is dismissed first, so it closes even if showing the error dialog
        // throws.
        this.progressDialog.dismiss();
        try {
            // The error's message text is shown as it is.
            MessageDialog.show(this.parentListener.owner.fragment.activity, 4278190080L, error.message, null).show();
        } catch (Exception e) {
            AppLog.error(SettingsNotificationFragment.TAG, "onHttpSendSuccess - [requestFeedCommentDelete] Exception=" + e);
        }
    }

    @Override
    public void onStart(int taskId, String taskName) {
    }
}
