/*
 * Handles the server reply to leaving a group. On an ok reply, parseResponse deletes the saved
 * group and its chat room locally. onSuccess then tells the listener that the group is gone,
 * schedules push re-registration 400 ms later and closes the progress dialog, while failed or
 * rejected replies show an error dialog instead. The group, store, activity and listener are all
 * reached through three levels of owner.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.mqtt.ChatService;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.response.ResponseWrapperThree;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.dialog.AppDialog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class LeaveRoomCallback implements UploadCallback {

    final LeaveGroupConfirmListener owner;
    final AppDialog progressDialog;

    LeaveRoomCallback(LeaveGroupConfirmListener owner, AppDialog progressDialog) {
        this.owner = owner;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onStart(int requestId, String uri) {

    }

    @Override
    public ResponseBase parseResponse(int requestId, String uri, String response) {
        ResponseWrapperThree ret = ResponseBase.parseAs(ResponseWrapperThree.class, response);
        // Local cleanup runs only when the reply parsed and reports ok, and only for a group that
        // has been saved.
        if (!ret.isFailed()) {
            ResponseWrapperThree r = (ResponseWrapperThree) ret;
            if (r.isOk() == true) {
                if (owner.owner.owner.group.isSaved()==true){
                    // The room matching the group's id is found before the group is deleted, and
                    // is then removed from the chat service; a group with no room is only deleted.
                    TTTalkContent.ChatRoom room = owner.owner.owner.contentStore.findRoomByMembers(owner.owner.owner.group.groupId);
                    owner.owner.owner.group.delete(owner.owner.owner.activity);

                    if (room != null) {
                        ChatService gcm = ChatService.getInstance(owner.owner.owner.activity);
                        gcm.removeRoom(room);
                    }
                }
            }
        }
        return ret;
    }

    @Override
    public void onSuccess(int requestId, String uri, ResponseBase response) {
        try {
            if (response.isFailed() == true) {
                // A reply that failed to parse and a reply whose ok flag is false each show their
                // own error message.
                AppDialog mb = MessageDialog.show(owner.owner.owner.activity, 4278190080L, R.string.error_network_invalid_reponse, null);
                mb.show();
            } else {
                ResponseWrapperThree r = (ResponseWrapperThree) response;
                if (r.isOk() == true) {
                    if (owner.owner.owner.listener != null) owner.owner.owner.listener.onGroupMissing(owner.owner.owner);
                    // The listener hears about the missing group first; push registration then
                    // runs 400 ms later on the main handler.
                    TTTalkApplication.mainHandler.postDelayed(new PushRegisterRunnable(this), 400L);
                } else {
                    AppDialog mb = MessageDialog.show(owner.owner.owner.activity, 4278190080L, R.string.error_network_result_state_error, null);
                    mb.show();
                }
            }
            progressDialog.dismiss();
        } catch (Exception e) {
            AppLog.warn(SettingsNotificationFragment.TAG, "mTextWatcher.onTextChanged - Exception=[" + e.getMessage() + "]", e);
        }
    }

    @Override
    public void onError(int requestId, int code, ErrorResponse err) {
        // On a transport error the progress dialog is closed first, and then the error message
        // from the response is shown.
        progressDialog.dismiss();
        try {
            AppDialog mb = MessageDialog.show(owner.owner.owner.activity, 4278190080L, err.message, null);
            mb.show();
        } catch (Exception e) {
            AppLog.warn(SettingsNotificationFragment.TAG, "onHttpSendSuccess - [requestFeedCommentDelete] Exception=" + e);
        }
    }
}
