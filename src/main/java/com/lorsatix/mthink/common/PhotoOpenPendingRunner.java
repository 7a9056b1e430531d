/*
 * Animation listener for the photo-open animation. Whether the animation finishes or ends, it runs
 * the viewer's pendingOpen and clears it.
 */
package com.lorsatix.mthink.common;

import com.lorsatix.mthink.ui.view.animation.ViewAnimationListener;

class PhotoOpenPendingRunner extends ViewAnimationListener {
	final PhotoOpenPreDrawListener opener;
	PhotoOpenPendingRunner(PhotoOpenPreDrawListener opener) {
		super();
		this.opener = opener;
	}

	@Override
	public void onFinished(Object key) {
		// Both callbacks share one path. Clearing pendingOpen after running it means a second
		// callback finds null and does nothing.
		onEnded(key);
	}

	@Override
	public void onEnded(Object key) {
		if (opener.viewer.pendingOpen != null) {
			opener.viewer.pendingOpen.run();
			opener.viewer.pendingOpen = null;
		}
	}
}
