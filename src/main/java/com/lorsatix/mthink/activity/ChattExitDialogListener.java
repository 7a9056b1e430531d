/*
 * Dialog callback that reacts to any button of a message dialog by calling the chat activity's
 * onRefresh, whichever button was pressed.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.ui.dialog.MessageDialog;

class ChattExitDialogListener implements MessageDialog.MessageDialogListener {
    final ChattActivity activity;

    ChattExitDialogListener(ChattActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(DialogInterface dialog, int which) {
        activity.onRefresh();
    }
}
