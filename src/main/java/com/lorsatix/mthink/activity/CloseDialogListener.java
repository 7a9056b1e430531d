/*
 * Message dialog listener that dismisses the dialog for whichever button is pressed and does
 * nothing else with the owner it holds.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.ui.dialog.MessageDialog;

class CloseDialogListener
        implements MessageDialog.MessageDialogListener {
    final ChatGroupLoadListener owner;

    CloseDialogListener(ChatGroupLoadListener chatGroupLoadListener) {
        this.owner = chatGroupLoadListener;
    }

    @Override
    public void onButtonClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
