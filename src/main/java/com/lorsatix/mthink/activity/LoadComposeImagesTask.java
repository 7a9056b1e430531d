/*
 * Copies each picked image into a temporary cache in the background for FeedComposeActivity,
 * posting a FeedImageLoadTask to the main handler for each successful copy, and enables the right
 * button once all are done.
 */
package com.lorsatix.mthink.activity;

import android.net.Uri;
import android.os.AsyncTask;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.common.FileLoader;

import java.util.ArrayList;

class LoadComposeImagesTask extends AsyncTask<Void, Void, Void> {
    final FeedComposeActivity composeActivity;
    final ArrayList uris;
    ArrayList<FileLoader.FileImage> loadedImages;

    LoadComposeImagesTask(FeedComposeActivity activity, ArrayList arrayList) {
        this.loadedImages = new ArrayList<>();

        this.composeActivity = activity;
        this.uris = arrayList;
    }

    @Override
    protected Void doInBackground(Void... params) {
        FileLoader.FileImage loadedImage;

        // uris must hold only Uri values; failed copies are skipped, neither added nor posted.
        for (Uri tempUri : (ArrayList<Uri>) this.uris) {
            loadedImage = FileLoader.saveFeedPhotoToTempCache(tempUri);
            if (loadedImage != null) {
                this.loadedImages.add(loadedImage);
                TTTalkApplication.mainHandler.post(
                        new FeedImageLoadTask(this, loadedImage));
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        composeActivity.rightButton.setEnabled(true);
    }
}
