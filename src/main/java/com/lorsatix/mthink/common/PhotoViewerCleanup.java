package com.lorsatix.mthink.common;

import com.lorsatix.mthink.ui.view.animation.ViewPropertyHelper;

/**
 * Resets viewer state, then restores the backdrop scale to 1 and clears its animation.
 */
class PhotoViewerCleanup implements Runnable {
	final BackHandler viewer;
	PhotoViewerCleanup(BackHandler viewer) { this.viewer = viewer; }
	@Override
	public void run() {
		viewer.state = 0;
		viewer.resetState();
		ViewPropertyHelper.setScaleX(viewer.backdrop, 1f);
		ViewPropertyHelper.setScaleY(viewer.backdrop, 1f);
		viewer.backdrop.clearAnimation();
	}
}
