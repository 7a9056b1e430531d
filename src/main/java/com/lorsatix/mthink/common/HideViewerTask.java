/*
 * Completes hiding of the profile viewer: it detaches from the activity, makes the root invisible,
 * resets state to 0, then signals onHideFinished.
 */
package com.lorsatix.mthink.common;

import android.view.View;

class HideViewerTask implements Runnable {
	final ProfileViewer viewer;

	HideViewerTask(ProfileViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public void run() {
		this.viewer.onDetach(this.viewer.activity);
		this.viewer.root.setVisibility(View.INVISIBLE);
		this.viewer.state = 0;
		this.viewer.onHideFinished();
	}
}
