/*
 * Copies the image at uri into a temporary cache off the main thread, then shows it as the
 * attachment of a FeedDetailFragment.
 */
package com.lorsatix.mthink.activity;

import android.net.Uri;
import android.os.AsyncTask;

import com.lorsatix.mthink.common.FileLoader;
import com.lorsatix.mthink.common.ImageLoader;
import com.lorsatix.mthink.store.TTTalkContent;

class LoadAttachImageTask extends AsyncTask<Void, Void, FileLoader.FileImage> {
    final FeedDetailFragment owner;
    final Uri uri;

    LoadAttachImageTask(FeedDetailFragment feedDetailFragment, Uri uri) {
        this.owner = feedDetailFragment;
        this.uri = uri;
    }

    @Override
    protected FileLoader.FileImage doInBackground(Void... params) {
        return FileLoader.saveFeedPhotoToTempCache(this.uri);
    }

    @Override
    protected void onPostExecute(FileLoader.FileImage fileImage) {
        // When the copy fails nothing changes; otherwise the file's name, path, size and
        // dimensions describe a FeedAttachImage whose URL is loaded into the preview, kept in the
        // layout's tag, and the attach view is shown.
        if (fileImage != null) {
            TTTalkContent.FeedAttachImage attachImage = new TTTalkContent.FeedAttachImage();
            attachImage.fileName = fileImage.name;
            attachImage.localPath = fileImage.path;
            attachImage.width = fileImage.width;
            attachImage.height = fileImage.height;
            attachImage.fileSize = fileImage.size;
            ImageLoader.loadImage(owner.requestManager, attachImage.getUrl(), owner.attachedImage);
            owner.attachedImageLayout.setTag(attachImage);
            owner.toggleAttachView(true);
        }
    }
}
