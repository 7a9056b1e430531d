/*
 * Cancel and end both clear bottomAnimating on ChattListFragment, but only a finished animation
 * hides bottomButtonsLayout. Start does nothing.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

class ToolbarAnimatorListener implements androidx.core.view.ViewPropertyAnimatorListener {
	final ChattListFragment owner;
	
	ToolbarAnimatorListener(ChattListFragment a) {
		this.owner = a;
	}
	
	@Override
	public void onAnimationCancel(View view) {
		owner.bottomAnimating = false;
	}
	
	@Override
	public void onAnimationEnd(View view) {
		owner.bottomAnimating = false;
		owner.bottomButtonsLayout.setVisibility(View.GONE);
	}
	
	@Override
	public void onAnimationStart(View view) {}
}
