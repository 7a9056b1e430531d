/*
 * Loads a picked video for the feed composer. The background step writes the video's thumbnail to
 * the temp cache. Then, on the main thread, the file's extension is checked and the video is
 * either added to the activity or rejected with a dialog.
 */
package com.lorsatix.mthink.activity;

import android.app.Dialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.lorsatix.mthink.common.FileLoader;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

import java.io.File;

class FeedVideoLoadTask extends AsyncTask<Void, Void, FileLoader.FileImage> {
    final Uri uri;
    final FeedComposeActivity activity;
    FeedVideoLoadTask(FeedComposeActivity caller, Uri loc) {
        activity = caller;
        uri = loc;
    }

    @Override
    protected FileLoader.FileImage doInBackground(Void... params) {
        return FileLoader.saveVideoThumbToTempCache(uri);
    }

    @Override
    protected void onPostExecute(FileLoader.FileImage loadResult) {
        File localMedia = FileLoader.getFileFromUri(uri);
        // Despite its name, mimeType holds the file extension taken from the file URI, for example
        // "mp4" for clip.mp4.
        String mimeType = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(localMedia).toString());

        if (loadResult != null && !TextUtils.isEmpty(mimeType) && activity.isVideoExtension(mimeType)) {
            activity.addVideo(loadResult, localMedia);
            activity.isVideoLimitReached();
        }
        else {
            // A missing thumbnail also ends here, so the message can name an extension that is
            // otherwise accepted.
            String errorMessage = String.format("Not support video file format [%s]", mimeType);
            Dialog errorDialog = MessageDialog.show(activity, 4278190080L, errorMessage, null);
            errorDialog.show();
        }
    }
}
