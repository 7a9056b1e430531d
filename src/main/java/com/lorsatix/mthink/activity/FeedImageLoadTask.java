/*
 * Runnable that hands one loaded FileImage to the compose activity. When the owning task's
 * loadedImages then holds exactly one entry, it also posts FeedComposeRunnable onto the image
 * recycler's queue.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.common.FileLoader;

class FeedImageLoadTask implements Runnable {
	final LoadComposeImagesTask owner;
	final FileLoader.FileImage image;

	FeedImageLoadTask(LoadComposeImagesTask loadTask, FileLoader.FileImage fileImage) {
		owner = loadTask;
		image = fileImage;
	}

	@Override
	public void run() {
		owner.composeActivity.addImage(image);
		// first image loaded
		if (owner.loadedImages.size() == 1) {
			owner.composeActivity.imageRecycler.post(new FeedComposeRunnable(FeedImageLoadTask.this));
		}
	}
}
