/*
 * Handles the confirm dialog for opening a chat file message, using the fileDownloader of the
 * ChattbotClickListener's activity.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class FileOpenDialogListener2 implements MessageDialog.MessageDialogListener {
    final TTTalkContent.ChatFileMessage item;
    final ChattbotClickListener host;

    FileOpenDialogListener2(ChattbotClickListener host, TTTalkContent.ChatFileMessage chatFileMessage) {
        this.host = host;
        item = chatFileMessage;
    }

    @Override
    public void onButtonClick(DialogInterface dialog, int which) {
        try {
            // Only the positive button acts, and it starts the download unless one is already
            // running.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // isDownloading is checked first, so a second tap while a download of this item is
                // running does not start a duplicate download.
                boolean downloaded = this.host.activity.fileDownloader.isDownloading(this.item);
                if (!downloaded) {
                    this.host.activity.fileDownloader.download(this.item);
                }
            }
            // Every button dismisses the dialog, but an exception from the downloader skips the
            // dismiss and is only logged.
            dialog.dismiss();
        } catch (Exception e) {
            AppLog.warn("ChattbotActivity", "onFile - open Exception=" + e.getMessage(), e);
        }
    }
}
