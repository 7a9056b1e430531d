package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

/**
 * Opens an attached chat file when the user confirms.
 */
class FileOpenDialogListener implements MessageDialog.MessageDialogListener {
    final ChattClickListener3 host;
    final TTTalkContent.ChatFileMessage mFile;

    FileOpenDialogListener(ChattClickListener3 chattClickListener3, TTTalkContent.ChatFileMessage paramChatFile) {
        this.host = chattClickListener3;
        this.mFile = paramChatFile;
    }

    @Override
    public void onButtonClick(DialogInterface paramDialogInterface, int which) {
        try {
            // Only the positive button (-1) opens the file; openFallback runs only when tryOpen
            // returns false.
            if ((which == -1) &&
                    (!this.host.activity.fileOpener.tryOpen(this.mFile))) {
                this.host.activity.fileOpener.openFallback(this.mFile);
            }

            // Any exception from opening is logged and the dismiss call is skipped.
            paramDialogInterface.dismiss();
            return;
        } catch (Exception e) {
            AppLog.warn("ChattActivity", "onFile - open Exception=" + e.getMessage(), e);
        }
    }
}
