/*
 * Copies a picked image into a temporary cache off the main thread. The result is added to the
 * compose activity and its right button is re-enabled.
 */
package com.lorsatix.mthink.activity;

import android.net.Uri;
import android.os.AsyncTask;

import com.lorsatix.mthink.common.FileLoader;

class ImageLoadTask extends AsyncTask<Void, Void, FileLoader.FileImage> {

    final FeedComposeActivity activity;
    final Uri imageUri;

    ImageLoadTask (FeedComposeActivity activity, Uri imageUri) {
        this.activity = activity;
        this.imageUri = imageUri;
    }

    @Override
    protected FileLoader.FileImage doInBackground(Void... params) {

        FileLoader.FileImage fileImage = FileLoader.saveFeedPhotoToTempCache(imageUri);

        return fileImage;
    }

    @Override
    protected void onPostExecute(FileLoader.FileImage fileImage) {

        // A null result adds no image, but the right button is re-enabled in either case.
        if (fileImage != null) {
            activity.addImage(fileImage);
        }

        activity.rightButton.setEnabled(true);
    }
}
