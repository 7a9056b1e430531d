/*
 * Message dialog listener that closes the dialog on any button press and does nothing more; the
 * owner passed in is stored but not read on click.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.ui.dialog.MessageDialog;

class DismissDialogListener4
        implements MessageDialog.MessageDialogListener {
    final SplashErrorHandler owner;

    DismissDialogListener4(SplashErrorHandler splashErrorHandler) {
        this.owner = splashErrorHandler;
    }

    @Override
    public void onButtonClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
