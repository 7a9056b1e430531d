/*
 * Shows an error dialog on the splash screen for an error code. Code 40104 gets the
 * invalid-device-token message, and every other code gets the other-login message; both calls pass
 * null as the listener.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class SplashErrorRunnable implements Runnable {
    final TTTalkMainSplash owner;
    final int errorCode;

    SplashErrorRunnable(TTTalkMainSplash owner, int errorCode) {
        this.owner = owner;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        if (errorCode == 40104) {
            MessageDialog.show(owner, 0xff000000L, R.string.error_network_device_token_invalid, null).show();
        } else {
            MessageDialog.show(owner, 0xff000000L, R.string.error_network_device_other_login, null).show();
        }
    }
}
