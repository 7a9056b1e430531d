/*
 * Hides slotView and clears slotKey only when the ending animation's key equals slotKey. An
 * animation with any other key leaves the slot untouched.
 */
package com.lorsatix.mthink.common;

import android.view.View;

import com.lorsatix.mthink.ui.view.animation.ViewAnimationListener;

class ViewerSlotClearer extends ViewAnimationListener {
	final ImageViewer viewer;
	ViewerSlotClearer(ImageViewer viewer) { this.viewer = viewer; }
	@Override
	public void onEnded(Object key) {
		if (viewer.slotKey != null && viewer.slotKey.equals(key)) {
			viewer.slotView.setVisibility(View.GONE);
			viewer.slotKey = null;
		}
	}
}
