package com.lorsatix.mthink.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the comment editor's attached-image layout once its slide-out ends, so it stays visible
 * while animating.
 */
class AnimationEndHideListener implements Animation.AnimationListener {
	final CommentEditFragment owner;

	AnimationEndHideListener(CommentEditFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		owner.attachedLayout.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
