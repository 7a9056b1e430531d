/*
 * Draw callback that, on the photo view's first draw after the open animation starts, removes
 * itself so it fires only once.
 */
package com.lorsatix.mthink.common;

import com.lorsatix.mthink.ui.view.ClippingImageView;

class DrawListenerReset implements ClippingImageView.OnDrawListener {
	final PhotoOpenPreDrawListener opener;
	DrawListenerReset(PhotoOpenPreDrawListener opener) { this.opener = opener; }
	@Override
	public void onDraw() {
		opener.viewer.photoView.setOnDrawListener(null);
	}
}
