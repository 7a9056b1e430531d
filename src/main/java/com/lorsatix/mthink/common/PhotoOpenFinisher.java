/*
 * Settles the image viewer once the open animation ends, run through pendingOpen. It resets state,
 * prepares the viewer, and hides the animated photo view either at once or after the image
 * receiver at the index loads. It then releases the window, finishes the animation, sets the top
 * and bottom slot receivers visible and hidden, and hides the keyboard.
 */
package com.lorsatix.mthink.common;

import android.view.View;

import com.lorsatix.mthink.util.KeyboardUtils;

class PhotoOpenFinisher implements Runnable {
	final PhotoOpenPreDrawListener preDrawListener;
	PhotoOpenFinisher(PhotoOpenPreDrawListener preDrawListener) { this.preDrawListener = preDrawListener; }

	@Override
	public void run() {
		preDrawListener.viewer.state = 0;
		preDrawListener.viewer.prepareViewer();
		ImageReceiver img = preDrawListener.viewer.findImageReceiver(preDrawListener.index);
		// When a receiver exists, hiding the photo view is left to ImageLoadedCallback, so it
		// stays shown until the real image is ready.
		if (img != null) {
			img.setListener(new ImageLoadedCallback(this));
		} else {
			preDrawListener.viewer.openedAt = 0L;
			preDrawListener.viewer.backdrop.invalidate();
			preDrawListener.viewer.photoView.setVisibility(View.GONE);
		}
		preDrawListener.viewer.releaseWindow(preDrawListener.viewer.context);
		preDrawListener.viewer.finishAnimation();
		if (preDrawListener.viewer.topSlot != null) preDrawListener.viewer.topSlot.receiver.setVisible(true, true);
		if (preDrawListener.viewer.bottomSlot != null) preDrawListener.viewer.bottomSlot.receiver.setVisible(false, true);
		KeyboardUtils.hideKeyboard(preDrawListener.viewer.context);
	}
}
