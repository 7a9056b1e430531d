package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

/**
 * Handles the prompt shown for one attachment of a feed.
 */
class FeedFileDialogListener implements MessageDialog.MessageDialogListener {
    final FeedDetailFragment owner;
    final TTTalkContent.FeedAttachFile attachFile;

    FeedFileDialogListener(FeedDetailFragment owner, TTTalkContent.FeedAttachFile attachFile) {
        this.owner = owner;
        this.attachFile = attachFile;
    }

    @Override
    public void onButtonClick(DialogInterface dialog, int which) {
        try {
            // The file is opened only on the positive button, and only when the notifier reports
            // no local copy. If openFile throws, the dialog is not dismissed here and the
            // exception is only logged.
            if ((which == DialogInterface.BUTTON_POSITIVE) && (owner.notifier.hasLocalFile(attachFile)) == false) {
                owner.notifier.openFile(attachFile);
            }
            dialog.dismiss();
        } catch (Exception e) {
            AppLog.error("FeedDetailFragment", "onFile - open Exception=" + e.getMessage(), e);
        }
    }
}
