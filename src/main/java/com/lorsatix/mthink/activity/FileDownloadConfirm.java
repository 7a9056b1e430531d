package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

/**
 * Downloads an attached chat file when the user confirms.
 */
class FileDownloadConfirm implements MessageDialog.MessageDialogListener {
    final ChattClickListener3 host;
    final TTTalkContent.ChatFileMessage mFile;

    FileDownloadConfirm(ChattClickListener3 chattClickListener3, TTTalkContent.ChatFileMessage paramChatFile) {
        this.host = chattClickListener3;
        this.mFile = paramChatFile;
    }

    @Override
    public void onButtonClick(DialogInterface paramDialogInterface, int which) {
        try {
            // Only the positive button (-1) starts the download, and only when the file is not
            // already downloading.
            if ((which == -1) &&
                    (!this.host.activity.fileDownloader.isDownloading(this.mFile))) {
                this.host.activity.fileDownloader.download(this.mFile);
            }

            // Any exception from the download is logged and the dismiss call is skipped.
            paramDialogInterface.dismiss();
            return;
        } catch (Exception e) {
            AppLog.warn("ChattActivity", "onFile - open Exception=" + e.getMessage(), e);
        }
    }
}
