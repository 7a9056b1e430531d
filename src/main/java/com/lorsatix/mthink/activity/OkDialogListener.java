package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.ui.dialog.MessageDialog;

class OkDialogListener implements MessageDialog.MessageDialogListener {
    final ChattbotClickListener3 outer;

    OkDialogListener(ChattbotClickListener3 owner) {
        this.outer = owner;
    }

    @Override
    public void onButtonClick(DialogInterface dialog, int tag) {
        // Only the positive button leaves the room. Any button closes the dialog.
        if (tag == DialogInterface.BUTTON_POSITIVE) {
            outer.activity.sendMessageExitUser();
        }
        dialog.dismiss();
    }
}
