package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.ui.dialog.MessageDialog;

/**
 * Closes the feed detail screen once the expired-sign-in dialog is answered, whichever button was
 * pressed.
 */
class ExpiredTokenDialogListener implements MessageDialog.MessageDialogListener {
    final FeedDetailCallback owner;

    ExpiredTokenDialogListener(FeedDetailCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onButtonClick(DialogInterface dialog, int which) {
        owner.fragment.activity.finish();
    }
}
