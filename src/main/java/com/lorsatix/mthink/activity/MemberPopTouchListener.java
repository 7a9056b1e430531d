/*
 * Decides whether a touch on the list inside MemberPopActivity's drawer scrolls the list or may be
 * taken by the drawer. It acts only while the drawer's top offset is zero or less; otherwise every
 * event passes through.
 */
package com.lorsatix.mthink.activity;

import android.view.MotionEvent;
import android.view.View;

import com.lorsatix.mthink.logging.AppLog;

class MemberPopTouchListener implements View.OnTouchListener {
	final MemberPopActivity activity;
	/**
	 * Y of the last ACTION_DOWN, never updated on moves, so each move is measured from where the
	 * gesture began.
	 */
	private float lastTouchY;
	
	MemberPopTouchListener(MemberPopActivity activity) {
		this.activity = activity;
		this.lastTouchY = 0;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (activity.drawerLayout.getTopOffset() <= 0) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				AppLog.debug("MemberPopFragment", "onTouch [ACTION_DOWN] - **************************");
				lastTouchY = event.getY();
				// The press is consumed and a cancelled copy is sent to the view instead; the copy
				// is recycled after dispatch.
				activity.drawerLayout.requestDisallowInterceptTouchEvent(true);
				final MotionEvent evt = MotionEvent.obtain(event);
				evt.setAction(MotionEvent.ACTION_CANCEL);

				v.dispatchTouchEvent(evt);
				evt.recycle();
				return true;
				
			case MotionEvent.ACTION_MOVE:
				// Example: a press at y 300 and a move to y 340 give ydiff -40, a downward drag.
				final float ydiff = (lastTouchY - event.getY());
				AppLog.debug("MemberPopFragment", "onTouch [ACTION_MOVE] - ************************** yDiff=" + ydiff);
				// A negative value means the finger moved down since ACTION_DOWN. The drawer may
				// intercept only while the list has no rows or its first row sits at the top.
				if (ydiff < 0) {
					if (activity.listView.getChildAt(0) == null || activity.listView.getChildAt(0).getTop() == 0) {
						activity.drawerLayout.requestDisallowInterceptTouchEvent(false);
					} else {
						activity.drawerLayout.requestDisallowInterceptTouchEvent(true);
					}	
				} else {
					activity.drawerLayout.requestDisallowInterceptTouchEvent(true);
				}
				
	        	return false;
				
			case MotionEvent.ACTION_UP:
				AppLog.debug("MemberPopFragment", "onTouch [ACTION_UP] - **************************");
				activity.drawerLayout.requestDisallowInterceptTouchEvent(false);
				return false;
			}
		} else {
			return false;
		}
		
		// other actions are consumed
		return true;
	}
}
