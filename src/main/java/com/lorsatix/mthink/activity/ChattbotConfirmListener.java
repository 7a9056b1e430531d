/*
 * Handles a confirm dialog for the chatbot screen: any button press, whatever its index, triggers
 * the activity's refresh.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.ui.dialog.MessageDialog;

class ChattbotConfirmListener implements MessageDialog.MessageDialogListener {
    final ChattbotActivity activity;

    ChattbotConfirmListener(ChattbotActivity chattbotActivity) {
        activity = chattbotActivity;
    }

    @Override
    public void onButtonClick(DialogInterface dialogInterface, int i) {
        activity.onRefresh();
    }
}
