/*
 * Runs the viewer's pendingOpen when an animation ends, then clears it. Only onEnded is overridden
 * here.
 */
package com.lorsatix.mthink.common;

import com.lorsatix.mthink.ui.view.animation.ViewAnimationListener;

class ViewerOnEndRunner extends ViewAnimationListener {
	final ImageViewer viewer;
	ViewerOnEndRunner(ImageViewer viewer) { this.viewer = viewer; }
	@Override
	public void onEnded(Object key) {
		if (viewer.pendingOpen != null) {
			viewer.pendingOpen.run();
			viewer.pendingOpen = null;
		}
	}
}
