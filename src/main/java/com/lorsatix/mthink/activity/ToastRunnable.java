/*
 * Runs on behalf of the splash HTTP listener: it shows the login progress and, when the error
 * carries a message, opens a message dialog with that text.
 */
package com.lorsatix.mthink.activity;

import android.text.TextUtils;

import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class ToastRunnable implements Runnable {
    final ErrorResponse info;
    final SplashHttpListener parent;


    ToastRunnable(SplashHttpListener splashHttpListener, ErrorResponse paramErrorResponse) {
        this.parent = splashHttpListener;
        this.info = paramErrorResponse;
    }

    @Override
    public void run() {

        this.parent.activity.showLoginProgress(true);

        // A null or empty message shows no dialog; only the showLoginProgress call runs.
        if (!TextUtils.isEmpty(this.info.message)) {
            MessageDialog.show(this.parent.activity, 4278190080L, this.info.message, null).show();
        }
    }
}
