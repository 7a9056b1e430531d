package com.lorsatix.mthink.activity;

import android.text.TextUtils;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.util.StringUtil;

/**
 * Channging Push token
 *
 */

class PushTokenListener implements b.b.a.a.f.c_2<com.google.firebase.iid.a_2> {
    final TTTalkMainActivity mainActivity;

    PushTokenListener(TTTalkMainActivity activity) {
        this.mainActivity = activity;
    }

    /**
     * If task.e() holds, the token from task.b() is saved only when it differs from the saved one
     * or none was saved. An unchanged token is not written again.
     */
    @Override
    public void a(b.b.a.a.f.g<com.google.firebase.iid.a_2> task) {
        String currentPushToken = mainActivity.pushStore.getSavedPushToken();

        if (task.e()) {
            com.google.firebase.iid.a_2 instanceIdResult = task.b();
            String token = instanceIdResult.a();

            AppLog.debug("TTTalkMainActivity", "token isSuccessful PushToken = " + token);

            if ((TextUtils.isEmpty(currentPushToken)) || (currentPushToken.equals(token) == false)) {

                AppLog.debug("TTTalkMainActivity", "token savePushToken = " + token);
                TTTalkMainActivity.savePushToken(mainActivity, token);
            }
        } else {
            // On the other branch, an error text replaces the token only if a token was saved
            // before. The text is prefixed "error-<status>:" and cut to 250 characters.
            if (TextUtils.isEmpty(currentPushToken) == false) {
                int status = com.google.android.gms.common.e.a().b(mainActivity);
                String errorMessage = "error-" + status + ":";
                Exception ex = task.a();
                // A null message is appended as the text "null".
                errorMessage += ex.getMessage();
                errorMessage = StringUtil.truncate(errorMessage, 250);
                TTTalkMainActivity.savePushToken(mainActivity, errorMessage);
            }
        }
    }
}
