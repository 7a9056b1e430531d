/*
 * Copies a picked photo into a temporary cache off the main thread. Back on the main thread, it
 * wraps the result in a feed attachment, loads the preview into the comment editor's image view
 * and shows the attachment area.
 */
package com.lorsatix.mthink.activity;

import android.net.Uri;
import android.os.AsyncTask;

import com.lorsatix.mthink.common.FileLoader;
import com.lorsatix.mthink.common.ImageLoader;
import com.lorsatix.mthink.store.TTTalkContent;

class FileImageLoadTask extends AsyncTask<Void, Void, FileLoader.FileImage> {
    final CommentEditFragment owner;
    final Uri uri;
    FileImageLoadTask(CommentEditFragment owner, Uri uri) {
        this.owner = owner;
        this.uri = uri;
    }

    @Override
    protected FileLoader.FileImage doInBackground(Void... params) {
        // Runs on a background thread; if the copy returns null, onPostExecute leaves the editor
        // unchanged.
        return FileLoader.saveFeedPhotoToTempCache(uri);
    }

    @Override
    protected void onPostExecute(final FileLoader.FileImage photo) {
        if (photo != null) {
            TTTalkContent.FeedAttachImage data = new TTTalkContent.FeedAttachImage();
            data.localPath = photo.path;
            data.fileName = photo.name;
            data.width = photo.width;
            data.height = photo.height;
            data.fileSize = photo.size;

            // The preview is loaded from the attachment's own URL, built from the local path and
            // metadata set above.
            String imageUrl = data.getUrl();
            ImageLoader.loadImage(
                    owner.glideRequests,
                    imageUrl,
                    owner.attachedImage
            );
            // The attachment data is stored on the layout as its tag.
            owner.attachedLayout.setTag(data);
            owner.setAttachedVisible(true);
        }
    }
}
