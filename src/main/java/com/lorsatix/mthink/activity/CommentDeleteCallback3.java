/*
 * Completion callback for a request started from a ChatRoomAction, reaching the chat fragment
 * through owner.holder.chatFragment. If the reply succeeded and the room is loaded, parseResponse
 * saves the room, sets its status to 2 and passes the stored copy to ChatService. After that,
 * onSuccess notifies the fragment's listener and runs PostLoginRunnable 400 ms later; other
 * outcomes show an error dialog. onError dismisses the AppDialog passed in first, and onSuccess
 * dismisses it last.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.response.ResponseWrapperThree;
import com.lorsatix.mthink.mqtt.ChatService;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.dialog.AppDialog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class CommentDeleteCallback3 implements UploadCallback {
    final ChatRoomAction owner;
    final AppDialog dialog;

    CommentDeleteCallback3(ChatRoomAction chatRoomAction, AppDialog dialog) {
        this.owner = chatRoomAction;
        this.dialog = dialog;
    }

    @Override
    public void onStart(int taskId, String url) {
    }

    @Override
    public void onError(int errType, int errorCode, ErrorResponse err) {
        this.dialog.dismiss();
        try {
            MessageDialog.show(this.owner.holder.chatFragment.activity,
                    4278190080L,
                    err.message,
                    null).show();
        } catch (Exception e) {
            AppLog.error(SettingsNotificationFragment.TAG, "onHttpSendSuccess - [requestFeedCommentDelete] Exception=" + e);
        }
    }

    @Override
    public ResponseBase parseResponse(int taksId, String url, String response) {
        ResponseWrapperThree res = (ResponseWrapperThree) ResponseBase.parseAs(ResponseWrapperThree.class, response);
        // These side effects happen during parsing, so they run before onSuccess. The stored room
        // is looked up before the save, and when the store has no room with that roomId,
        // ChatService is not told.
        if (!res.isFailed() && res.isSuccess() && this.owner.holder.chatFragment.room.isLoaded()) {
            TTTalkContent.ChatRoom room = this.owner.holder.chatFragment.store.findRoom(this.owner.holder.chatFragment.room.roomId);
            this.owner.holder.chatFragment.room.save(this.owner.holder.chatFragment.activity);
            this.owner.holder.chatFragment.room.status = 2;
            if (room != null) {
                ChatService.getInstance(this.owner.holder.chatFragment.activity).updateRoom(room);
            }
        }
        return res;
    }

    @Override
    public void onSuccess(int requestCode, String url, ResponseBase response) {
        try {
            // A failed parse shows the invalid-response message. A parsed reply that is not
            // successful shows the result-state error instead.
            if (response.isFailed()) {
                    MessageDialog.show(this.owner.holder.chatFragment.activity,
                            4278190080L,
                            R.string.error_network_invalid_reponse,
                            null).show();
            } else if (((ResponseWrapperThree) response).isSuccess()) {
                    if (this.owner.holder.chatFragment.listener != null) {
                        this.owner.holder.chatFragment.listener.onRoomUpdated(this.owner.holder.chatFragment);
                    }

                    // PostLoginRunnable turns push off through ChannelHolder 400 ms after the
                    // listener has been told.
                    TTTalkApplication.mainHandler.postDelayed(new PostLoginRunnable(this), 400);
            } else {
                    MessageDialog.show(this.owner.holder.chatFragment.activity,
                            4278190080L,
                            R.string.error_network_result_state_error,
                            null).show();
            }
            // The dialog is dismissed only after the chosen branch; an exception while showing a
            // message skips this and is only logged.
            this.dialog.dismiss();
        } catch (Exception e) {
            AppLog.warn(SettingsNotificationFragment.TAG, "mTextWatcher.onTextChanged - Exception=[" + e.getMessage() + "]", e);
        }
    }
}
