/*
 * Once the image receiver finishes loading, it clears the viewer's openedAt, redraws the backdrop
 * and hides the animated photo view. It then unregisters itself so it runs once.
 */
package com.lorsatix.mthink.common;

import android.graphics.Bitmap;
import android.view.View;

class ImageLoadedCallback implements ImageReceiver.ImageLoadListener {
	final PhotoOpenFinisher finisher;
	ImageLoadedCallback(PhotoOpenFinisher finisher) { this.finisher = finisher; }

	@Override
	public void onImageLoaded(ImageReceiver receiver, String url, Bitmap image) {
		finisher.preDrawListener.viewer.openedAt = 0L;
		finisher.preDrawListener.viewer.backdrop.invalidate();
		finisher.preDrawListener.viewer.photoView.setVisibility(View.GONE);
		receiver.setListener(null);
	}
}
