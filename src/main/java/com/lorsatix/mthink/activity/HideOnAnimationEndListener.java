/*
 * Animation listener that hides FeedDetailFragment's attached image layout when the animation
 * ends, using GONE so the layout also stops taking space. Start and repeat events are ignored.
 */
package com.lorsatix.mthink.activity;

import android.view.View;
import android.view.animation.Animation;

class HideOnAnimationEndListener implements Animation.AnimationListener {
	final FeedDetailFragment owner;

	HideOnAnimationEndListener(FeedDetailFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		owner.attachedImageLayout.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		// do nothing
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// do nothing
	}
}
