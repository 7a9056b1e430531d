/*
 * Sets the viewer's state to 0 and calls resetState. It then restores the backdrop's scale to 1 on
 * both axes and clears any animation on it.
 */
package com.lorsatix.mthink.common;

import androidx.core.view.ViewCompat;

class PhotoViewerCleanup implements Runnable {
	final ImageViewer viewer;
	PhotoViewerCleanup(ImageViewer viewer) { this.viewer = viewer; }
	@Override
	public void run() {
		viewer.state = 0;
		viewer.resetState();
		ViewCompat.setScaleX(viewer.backdrop, 1f);
		ViewCompat.setScaleY(viewer.backdrop, 1f);
		viewer.backdrop.clearAnimation();
	}
}
