/*
 * Pressing any button of the message dialog refreshes the compose activity; neither the dialog nor
 * the which value is looked at.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.ui.dialog.MessageDialog;

class FeedComposeConfirmListener implements MessageDialog.MessageDialogListener {
    final FeedComposeActivity activity;
    
    FeedComposeConfirmListener(FeedComposeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(DialogInterface dialog, int which) {
        activity.onRefresh();
    }
}
