package com.lorsatix.mthink.common;

import com.lorsatix.mthink.ui.view.anim.AnimatorEndListener;

class RevealEndListener extends AnimatorEndListener
{
	final ProfileRevealPreDrawListener reveal;
	
	RevealEndListener (ProfileRevealPreDrawListener reveal) {
		this.reveal = reveal;
	}

	@Override
	public void onCancel (Object animator)
	{
		// A cancelled reveal still runs the pending callback, so the end-of-reveal work is never
		// skipped.
		onEnd(animator);
	}

	@Override
	public void onEnd (Object animator)
	{
		// The callback is cleared after it runs, so a second end or cancel does nothing.
		if ( this.reveal.owner.pendingCallback != null ) {
			this.reveal.owner.pendingCallback.run();
			this.reveal.owner.pendingCallback = null;
		}
	}
}
