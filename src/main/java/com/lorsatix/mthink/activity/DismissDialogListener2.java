/*
 * Closes a message dialog on any button press. The button index and the stored owner are never
 * read.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.ui.dialog.MessageDialog;

class DismissDialogListener2 implements MessageDialog.MessageDialogListener {
    final FeedDetailCallback owner;

    DismissDialogListener2(FeedDetailCallback object) {
        this.owner = object;
    }

    @Override
    public void onButtonClick(DialogInterface dialog, int buttonIndex) {
        dialog.dismiss();
    }
}
