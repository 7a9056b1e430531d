/*
 * Animation listener that treats finishing and ending the same way: it runs the viewer's pending
 * hide step once and clears it, so a second end callback does nothing.
 */
package com.lorsatix.mthink.common;

import com.lorsatix.mthink.ui.view.animation.ViewAnimationListener;

class RevealEndListener extends ViewAnimationListener
{
	final ProfileRevealPreDrawListener reveal;
	
	RevealEndListener (ProfileRevealPreDrawListener reveal) {
		this.reveal = reveal;
	}

	@Override
	public void onFinished (Object animator)
	{
		onEnded(animator);
	}

	@Override
	public void onEnded (Object animator)
	{
		if ( this.reveal.owner.pendingHide != null ) {
			this.reveal.owner.pendingHide.run();
			this.reveal.owner.pendingHide = null;
		}
	}
}
