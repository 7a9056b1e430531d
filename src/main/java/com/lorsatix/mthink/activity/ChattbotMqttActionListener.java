/*
 * Receives the outcome of the chatbot activity's MQTT action. On failure it logs the reason code
 * when file logging is on and shows a network error dialog. On success it closes the drawer if it
 * is open, then requests the chat room exit from the server and keeps that task in the activity.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

class ChattbotMqttActionListener implements IMqttActionListener {
    final ChattbotActivity activity;

    ChattbotMqttActionListener(ChattbotActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(IMqttToken token, Throwable exception) {
        if (AppLog.fileLogEnabled) {
            // Any exception raised while reading the reason code is swallowed, so the error dialog
            // is still shown.
            try {
                AppLog.warn("ChattbotActivity", "onFailure - [PUBLISH] sendExitRoomMessage - reasonCode=" + token.getException().getReasonCode(), exception);
            } catch (Exception e) {
            }
        }
        MessageDialog.show(activity, 4278190080L, R.string.error_network_server_connecting, null).show();
    }

    @Override
    public void onSuccess(IMqttToken token) {
        if (activity.drawerLayout.isDrawerOpen(activity.drawerMenuPane)) {
            activity.chatListView.post(new ChattbotDelayedRunnable(this));
        }
        activity.exitRoomTask = ServerApi.requestChatRoomExit(activity, 6, activity.userId, activity.chatRoom.type, activity.chatRoom.topic, activity.requestCallback);
    }
}
