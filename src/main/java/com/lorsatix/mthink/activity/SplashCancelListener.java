/*
 * Finishes TTTalkMainSplash when its dialog is cancelled, so the splash does not stay open behind
 * a dismissed dialog.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

class SplashCancelListener implements DialogInterface.OnCancelListener {
    final TTTalkMainSplash splash;

    SplashCancelListener(TTTalkMainSplash splash) {
        this.splash = splash;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
       this.splash.finish();
    }
}
