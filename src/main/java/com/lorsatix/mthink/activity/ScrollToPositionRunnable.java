/*
 * When run, selects the position given at construction in ChattActivity's list.
 */
package com.lorsatix.mthink.activity;

class ScrollToPositionRunnable implements Runnable {
	final ChattActivity activity;
	final int position;
	
	ScrollToPositionRunnable(ChattActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}
	
	@Override
	public void run() {
		activity.listView.setSelection(position);
	}
}
