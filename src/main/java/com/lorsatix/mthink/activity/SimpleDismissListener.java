/*
 * Message-dialog handler that closes the dialog on any button press, whatever button was pressed.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.ui.dialog.MessageDialog;

class SimpleDismissListener implements MessageDialog.MessageDialogListener {

    final DebugRequestCallback callback;

    SimpleDismissListener(DebugRequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onButtonClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
