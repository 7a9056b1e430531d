package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.ui.dialog.MessageDialog;

/**
 * Message-dialog button handler that only dismisses the dialog; every button id behaves the same
 * and the activity stays open.
 */
class DialogDismissAction implements MessageDialog.MessageDialogListener {
    final ChattbotUserCallback owner;
    DialogDismissAction(ChattbotUserCallback activity) {
        owner = activity;
    }

    @Override
    public void onButtonClick(DialogInterface dialog, int buttonId) {
        dialog.dismiss();
    }

}
