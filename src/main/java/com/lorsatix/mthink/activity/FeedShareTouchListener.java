/*
 * On every touch of the view it is attached to, asks the activity's scroll view not to intercept
 * touches, and returns false so the view still handles the event.
 */
package com.lorsatix.mthink.activity;

import android.view.MotionEvent;
import android.view.View;

class FeedShareTouchListener implements View.OnTouchListener {
	final FeedShareActivity activity;
	
	FeedShareTouchListener(FeedShareActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.scrollView.requestDisallowInterceptTouchEvent(true);
		return false;
	}
}
