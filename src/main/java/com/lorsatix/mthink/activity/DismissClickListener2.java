/*
 * Closes the message dialog on any button press, whatever button index arrives, so every button of
 * the dialog acts as a dismiss.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.ui.dialog.MessageDialog;

class DismissClickListener2 implements MessageDialog.MessageDialogListener {

    final QrTicketHttpCallback listener;

    DismissClickListener2(QrTicketHttpCallback listener) {

        this.listener = listener;
    }

    @Override
    public void onButtonClick(DialogInterface dialog, int whichButton) {

        dialog.dismiss();
    }
}
