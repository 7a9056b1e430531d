/*
 * Closes the message dialog whichever button was pressed; nothing else follows, so the splash
 * screen stays open.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.ui.dialog.MessageDialog;

class DismissDialogListener5 implements MessageDialog.MessageDialogListener {
    final SplashErrorHandler owner;

    DismissDialogListener5(SplashErrorHandler handler) {
        owner=handler;
    }

    @Override
    public void onButtonClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
