/*
 * Finishes the splash activity, reached through its SplashErrorHandler, when any button of the
 * message dialog is pressed, whatever the which value.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.ui.dialog.MessageDialog;

class FinishOnClickListener implements MessageDialog.MessageDialogListener {
    final SplashErrorHandler owner;

    FinishOnClickListener(SplashErrorHandler handler) {
        owner=handler;
    }

    @Override
    public void onButtonClick(DialogInterface dialog, int which) {
        owner.splash.finish();
    }
}
