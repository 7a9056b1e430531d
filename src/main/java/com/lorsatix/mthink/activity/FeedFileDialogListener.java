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
            // The download starts only on the positive button, and only when the fileDownloader reports
            // no download of this file running. If download throws, the dialog is not dismissed
            // here and the exception is only logged.
            if ((which == DialogInterface.BUTTON_POSITIVE) && (owner.fileDownloader.isDownloading(attachFile)) == false) {
                owner.fileDownloader.download(attachFile);
            }
            dialog.dismiss();
        } catch (Exception e) {
            AppLog.error("FeedDetailFragment", "onFile - open Exception=" + e.getMessage(), e);
        }
    }
}
