/*
 * Handles completion of a Firebase instance-ID request for the main activity. It compares the
 * result with the push id kept in userSettings and saves any change through
 * TTTalkMainActivity.savePushToken. On failure, when a token was stored before, it saves an error
 * text instead, built from the Play Services availability status and the exception message.
 */
package com.lorsatix.mthink.activity;

import android.text.TextUtils;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.util.StringUtils;

/**
 * Channging Push token
 *
 */

class PushTokenListener implements com.google.android.gms.tasks.OnCompleteListener<com.google.firebase.iid.InstanceIdResult> {
    final TTTalkMainActivity mainActivity;

    PushTokenListener(TTTalkMainActivity activity) {
        this.mainActivity = activity;
    }

    /**
     * If task.isSuccessful() holds, the token from task.getResult() is saved only when it differs from the saved one
     * or none was saved. An unchanged token is not written again.
     */
    @Override
    public void onComplete(com.google.android.gms.tasks.Task<com.google.firebase.iid.InstanceIdResult> task) {
        // This is read before the branch because both the success path and the failure path depend
        // on it.
        String currentPushToken = mainActivity.userSettings.getGcmPushId();

        if (task.isSuccessful()) {
            com.google.firebase.iid.InstanceIdResult instanceIdResult = task.getResult();
            String token = instanceIdResult.getToken();

            AppLog.debug("TTTalkMainActivity", "token isSuccessful PushToken = " + token);

            if ((TextUtils.isEmpty(currentPushToken)) || (currentPushToken.equals(token) == false)) {

                AppLog.debug("TTTalkMainActivity", "token savePushToken = " + token);
                TTTalkMainActivity.savePushToken(mainActivity, token);
            }
        } else {
            // If no token was stored before, a failure saves nothing.
            if (TextUtils.isEmpty(currentPushToken) == false) {
                int status = com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mainActivity);
                // Example: status 2 and message "TIMEOUT" give "error-2:TIMEOUT". The text then
                // passes through StringUtils.truncate with limit 250 before it replaces the stored
                // token.
                String errorMessage = "error-" + status + ":";
                Exception ex = task.getException();
                errorMessage += ex.getMessage();
                errorMessage = StringUtils.truncate(errorMessage, 250);
                TTTalkMainActivity.savePushToken(mainActivity, errorMessage);
            }
        }
    }
}
