/*
 * Dialog handler for a feed attachment. On the positive button it opens the attachment URL in an
 * external viewer, using a video MIME type built from the file name's extension.
 */
package com.lorsatix.mthink.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.lorsatix.mthink.common.FileLoader;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class FeedAttachDialogListener implements MessageDialog.MessageDialogListener {
    final FeedDetailFragment feedSheet;
    final TTTalkContent.FeedAttachImage attachment;

    FeedAttachDialogListener(FeedDetailFragment feedSheet, TTTalkContent.FeedAttachImage attachment) {
        this.feedSheet = feedSheet;
        this.attachment = attachment;
    }

    @Override
    public void onButtonClick(DialogInterface dialog, int which) {
        try {
            // The dialog is dismissed first, so it closes even if building or starting the intent
            // throws.
            dialog.dismiss();
            if(which == AlertDialog.BUTTON_POSITIVE) {
                String url = attachment.getUrl();
                String extension = FileLoader.getFileExtension(attachment.fileName);
                // Dots are stripped, so either ".mp4" or "mp4" yields the type "video/mp4".
                extension = extension.replace(".", "");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), "video/" + extension);
                feedSheet.activity.startActivity(intent);
            }
        } catch(Exception exception) {
            // Any failure, including no app being able to handle the intent, is logged and
            // otherwise ignored.
            AppLog.warn("FeedDetailFragment", "onDialogClick - Exception=" + exception.getMessage(), exception);
        }
    }
}
