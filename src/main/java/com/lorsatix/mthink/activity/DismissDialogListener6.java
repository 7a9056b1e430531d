/*
 * Message dialog listener that dismisses the dialog on any button, ignoring which; it keeps the
 * ChattbotUserCallback passed in at construction.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.ui.dialog.MessageDialog;

class DismissDialogListener6 implements MessageDialog.MessageDialogListener {
    final ChattbotUserCallback owner;

    DismissDialogListener6(ChattbotUserCallback callback) {
        this.owner = callback;
    }

    @Override
    public void onButtonClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
