package com.lorsatix.mthink.activity;

import android.net.Uri;
import android.os.AsyncTask;

import com.lorsatix.mthink.common.FileLoader;

/**
 * Copies the picked image at the URI into the temporary feed cache off the UI thread, then adds it
 * to FeedComposeActivity.
 */
class FileImageLoadTask2 extends AsyncTask<Void, Void, FileLoader.FileImage> {
    final FeedComposeActivity activity;
    final Uri uri;
    FileImageLoadTask2(FeedComposeActivity argument1, Uri argument2) {
        activity = argument1;
        uri = argument2;
    }

    @Override
    protected FileLoader.FileImage doInBackground(Void... params) {
        return FileLoader.saveFeedPhotoToTempCache(uri);
    }

    @Override
    protected void onPostExecute(FileLoader.FileImage fileImage) {
        if (fileImage != null) {
            activity.addImage(fileImage);
            // The scroll is posted to the recycler so it runs after the current UI work that added
            // the image.
            activity.imageRecycler.post(new FeedComposeRefresher(this));
        }
        // Re-enabled in both outcomes, including a failed copy that returned null.
        activity.rightButton.setEnabled(true);
    }
}
