/*
 * Animation listener that treats finished and ended alike. It runs the viewer's pending hide task
 * once and then clears it, so a second end callback does nothing.
 */
package com.lorsatix.mthink.common;

class ViewerTaskRunner extends com.lorsatix.mthink.ui.view.animation.ViewAnimationListener {
	final ProfileViewer viewer;

	ViewerTaskRunner(ProfileViewer viewer) {
		this.viewer = viewer;
	}

    @Override
    public void onFinished(final Object paramObject) {
        onEnded(paramObject);
    }

    @Override
	public void onEnded(final Object paramObject) {
		if (this.viewer.pendingHide != null) {
			this.viewer.pendingHide.run();
			this.viewer.pendingHide = null;
		}
	}
}
