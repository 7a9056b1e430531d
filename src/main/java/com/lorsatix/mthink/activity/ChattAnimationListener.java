/*
 * Tracks the chat list's bottom-button animation: the button layout is made visible when the
 * animation starts, and the owner's bottomAnimating flag is cleared when it ends.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

/*
* Animation action in Chat List
*/
class ChattAnimationListener implements androidx.core.view.ViewPropertyAnimatorListener {
	
	final ChattListFragment owner;
	
	ChattAnimationListener(ChattListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationStart(View view) {
		// Made visible at the start, so the layout can be seen during the whole animation.
		owner.bottomButtonsLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Both this and onAnimationCancel() clear bottomAnimating.
	 */
	@Override
	public void onAnimationEnd(View view) {
		owner.bottomAnimating = false;
	}

	@Override
	public void onAnimationCancel(View view) {
		owner.bottomAnimating = false;
	}
}
