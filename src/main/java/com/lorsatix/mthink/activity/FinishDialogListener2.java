package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.ui.dialog.MessageDialog;

/**
 * Dialog button handler that finishes the activity held by ChattbotUserCallback, whichever button
 * was pressed; the dialog itself is not dismissed here.
 */
class FinishDialogListener2 implements MessageDialog.MessageDialogListener {
    final ChattbotUserCallback owner;
    FinishDialogListener2(ChattbotUserCallback activity) {
        owner = activity;
    }

    @Override
    public void onButtonClick(DialogInterface dialog, int buttonId) {
        owner.activity.finish();
    }
}
