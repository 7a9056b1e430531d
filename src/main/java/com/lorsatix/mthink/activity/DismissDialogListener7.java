/*
 * Closes a MessageDialog whichever button is pressed and does nothing else.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.ui.dialog.MessageDialog;

class DismissDialogListener7 implements MessageDialog.MessageDialogListener {
    final QrTicketCallback owner;

    DismissDialogListener7(QrTicketCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onButtonClick(DialogInterface dialog, int tag) {
        dialog.dismiss();
    }
}
