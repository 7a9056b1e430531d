/*
 * Callback for the splash screen's preliminary login request. The reply body is logged and parsed
 * as ResponseLogin2. Success starts the full login with the credentials and flags stored on the
 * splash activity. A failure with a message shows it in a dialog and calls
 * showLoginProgress(true), and a transport error posts a ToastRunnable 450 ms later on the login
 * progress view.
 */
package com.lorsatix.mthink.activity;

import android.text.TextUtils;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.response.ResponseLogin2;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class SplashHttpListener implements UploadCallback {
    final TTTalkMainSplash activity;

    SplashHttpListener(TTTalkMainSplash activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(int mNo, String url) {

    }

    @Override
    public ResponseBase parseResponse(int mNo, String url, String body) {
        AppLog.debug("TTTalkMainSplash", "onHttpSendResponse : " + body);
        return ResponseBase.parseAs(ResponseLogin2.class, body);
    }

    @Override
    public void onSuccess(int mNo, String url, ResponseBase result) {
        ResponseLogin2 response = (ResponseLogin2) result;
        // On success the full login starts with the credentials stored on the activity, and the
        // returned task is kept in loginTask.
        if (!response.isFailed()) {
            activity.loginTask =
                    activity.login(activity.isHitApp, false, activity.userId,
                            activity.password, activity.firstLaunch, activity.deviceToken);
        } else {
            // A failed response with an empty msg produces no dialog and no progress change, so
            // the splash stays as it is.
            if (!TextUtils.isEmpty(response.msg)) {
                MessageDialog.show(activity, 4278190080L, response.msg, null).show();
                activity.showLoginProgress(true);
            }
        }
    }

    @Override
    public void onError(int mNo, int err, ErrorResponse result) {
        // The error response is handed to ToastRunnable unchanged, and nothing else happens on
        // this path.
        activity.loginProgressView.postDelayed(new ToastRunnable(this, result), 450);
    }
}
