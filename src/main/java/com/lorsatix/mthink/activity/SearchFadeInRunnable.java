/*
 * Fades SearchActivity's pager in from fully transparent to opaque over 400 ms, with no start
 * delay.
 */
package com.lorsatix.mthink.activity;

import android.view.animation.AlphaAnimation;

class SearchFadeInRunnable implements Runnable {
	final SearchActivity activity;
	
	SearchFadeInRunnable(SearchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		AlphaAnimation animAppear = new AlphaAnimation(0.0f, 1.0f);
        animAppear.setDuration(400);
        animAppear.setStartOffset(0);
        // setFillAfter keeps the pager fully opaque once the animation ends.
        animAppear.setFillAfter(true);
        activity.pager.setAnimation(animAppear);
	}
}
