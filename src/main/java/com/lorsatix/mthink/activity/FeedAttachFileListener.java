/*
 * Handles taps on one attached file in the feed compose screen. Removing animates the item out of
 * the attachment list. Selecting opens the file's URL with a VIEW intent typed by a MIME type
 * derived from the file name, and shows an error dialog when no app can handle it.
 */
package com.lorsatix.mthink.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.lorsatix.mthink.common.FileLoader;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.dialog.MessageDialog;
import com.lorsatix.mthink.ui.view.ItemComposeAttachFile;

class FeedAttachFileListener implements ItemComposeAttachFile.Listener {
    final FeedComposeActivity activity;
    final TTTalkContent.FeedAttachFile file;

    FeedAttachFileListener(FeedComposeActivity feedComposeActivity, TTTalkContent.FeedAttachFile feedAttachFile) {
        activity = feedComposeActivity;
        file = feedAttachFile;
    }

    @Override
    public void onFileRemoved(ItemComposeAttachFile itemComposeAttachFile) {
        activity.animateRemove(activity.attachFileList, itemComposeAttachFile);
    }

    @Override
    public void onFileSelected(ItemComposeAttachFile itemComposeAttachFile) {
        try {
            // The MIME type is derived from fileName only; it is logged and set on the intent so
            // the system can match a viewer app.
            String mimeType = FileLoader.getMimeType(file.fileName);
            if (AppLog.fileLogEnabled) {
                AppLog.info("FeedComposeActivity", "onClickFileAttached - LocalPath=" + file.localPath);
                AppLog.info("FeedComposeActivity", "onClickFileAttached - mFilaName=" + file.fileName + ", mimeType=" + mimeType);
            }
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setDataAndType(Uri.parse(file.getUrl()), mimeType);
            // FLAG_GRANT_READ_URI_PERMISSION | FLAG_ACTIVITY_NEW_DOCUMENT
            intent.addFlags(524289);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MessageDialog.show(activity, 4278190080L, R.string.error_attached_file_not_open, null).show();
        }
    }
}
