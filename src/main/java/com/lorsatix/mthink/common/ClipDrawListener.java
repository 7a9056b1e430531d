package com.lorsatix.mthink.common;

import com.lorsatix.mthink.ui.view.ClippingImageView;

/**
 * Draw hook set on the clip view when the reveal starts. It removes itself on the first draw.
 */
class ClipDrawListener implements ClippingImageView.OnDrawListener
{
	final ProfileRevealPreDrawListener reveal;
	
	ClipDrawListener (ProfileRevealPreDrawListener reveal) {
		this.reveal = reveal;
	}

	@Override
	public void onDraw ()
	{
		// After first draw, clear it so that we don't continually call this
		this.reveal.owner.clippingView.setOnDrawListener(null);
	}
}
