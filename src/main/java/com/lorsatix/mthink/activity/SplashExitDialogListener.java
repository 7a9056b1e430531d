package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.ui.dialog.MessageDialog;

/**
 * Exit handler for a splash dialog: any button dismisses the dialog and then finishes
 * TTTalkMainSplash.
 */
class SplashExitDialogListener implements MessageDialog.MessageDialogListener {

    final TTTalkMainSplash owner;
    SplashExitDialogListener(TTTalkMainSplash splash) {
        owner = splash;
    }

    @Override
    public void onButtonClick(DialogInterface dialog, int buttonId) {
        // The dismiss runs before finish, so the dialog does not outlive its activity's window.
        dialog.dismiss();
        owner.finish();
    }
}
