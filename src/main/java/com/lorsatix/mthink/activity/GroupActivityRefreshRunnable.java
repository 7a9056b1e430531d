/*
 * Runnable that calls onRefresh() on its GroupActivity, so the refresh can be posted.
 */
package com.lorsatix.mthink.activity;

class GroupActivityRefreshRunnable implements Runnable {
	final GroupActivity activity;
	
	GroupActivityRefreshRunnable(GroupActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.onRefresh();
	}
}
