/*
 * Any touch on the watched view marks NoticeListFragment's search as open; returning false lets
 * the view still handle the touch normally.
 */
package com.lorsatix.mthink.activity;

import android.view.MotionEvent;
import android.view.View;

class SearchFocusTouchListener implements View.OnTouchListener {
	final NoticeListFragment fragment;
	
	SearchFocusTouchListener(NoticeListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		fragment.searchOpen = true;

		return false;
	}
}
