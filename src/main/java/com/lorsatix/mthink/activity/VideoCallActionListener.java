/*
 * Handles the result of publishing a video-call message over MQTT from ChattActivity. A failure
 * logs the reason and shows a connection error. A success launches an external application with a
 * URI built by the activity.
 */
package com.lorsatix.mthink.activity;

import android.content.Intent;
import android.net.Uri;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

class VideoCallActionListener implements IMqttActionListener {
    final ChattActivity activity;

    VideoCallActionListener(final ChattActivity chattActivity) {
        activity = chattActivity;
    }

    @Override
    public void onFailure(final IMqttToken token, final Throwable exception) {
        if (AppLog.fileLogEnabled) {
            // Logging is guarded so that an exception while reading the token's reason code cannot
            // stop the error dialog below.
            try {
                AppLog.warn(
                        "ChattActivity",
                        String.format("onFailure - [PUBLISH] sendVideoCalling - " + "reasonCode=%s",
                                token.getException().getReasonCode()),
                        exception);
            } catch (Exception ignored) {
            }
        }
        MessageDialog.show(activity, 4278190080L,
                R.string.error_network_server_connecting, null).show();
    }

    @Override
    public void onSuccess(final IMqttToken token) {
        // The explicit class name targets another package. If that package is not installed,
        // startActivity throws and the exception is only logged.
        try {
            Intent intent = new Intent();
            intent.setClassName("air.thingthing", "air.thingthing.AppEntry");
            intent.setData(Uri.parse(activity.buildSchema(false)));
            activity.startActivity(intent);
        } catch (Exception exception1) {
            AppLog.warn("ChattActivity",
                    String.format(
                            "sendVideoCalling - start Teleface Application, " + "Exception=%s",
                            exception1.getMessage()), exception1);
        }
    }
}
