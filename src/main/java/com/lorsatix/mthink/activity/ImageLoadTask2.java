/*
 * Off the main thread, copies the camera photo at FeedComposeActivity's cameraImageUri into the
 * temp cache. Back on the main thread, it adds the photo to the compose screen and turns the right
 * title button back on.
 */
package com.lorsatix.mthink.activity;

import android.os.AsyncTask;

import com.lorsatix.mthink.common.FileLoader;

class ImageLoadTask2 extends AsyncTask<Void, Void, FileLoader.FileImage> {
    final FeedComposeActivity outer;

    ImageLoadTask2(FeedComposeActivity owner) {
        this.outer = owner;
    }

    @Override
    protected FileLoader.FileImage doInBackground(Void... nothing) {
        return FileLoader.saveFeedPhotoToTempCache(outer.cameraImageUri);
    }

    @Override
    protected void onPostExecute(FileLoader.FileImage info) {
        // A null result skips the image, but the button is still turned back on.
        if (info != null) {
            outer.addImage(info);
            outer.imageRecycler.post(new FeedComposeRefreshRunnable(this));
        }
        outer.rightButton.setEnabled(true);
    }
}
