/*
 * Runs the viewer's pendingOpen once, then clears it. onFinished delegates to onEnded, so either
 * callback triggers it and the second finds null.
 */
package com.lorsatix.mthink.common;

import com.lorsatix.mthink.ui.view.animation.ViewAnimationListener;

class ViewerPendingRunner extends ViewAnimationListener {
	final ImageViewer viewer;
	ViewerPendingRunner(ImageViewer viewer) { this.viewer = viewer; }
	@Override
	public void onFinished(Object key) {
		onEnded(key);
	}

	@Override
	public void onEnded(Object key) {
		if (viewer.pendingOpen != null) {
			viewer.pendingOpen.run();
			viewer.pendingOpen = null;
		}
	}
}
