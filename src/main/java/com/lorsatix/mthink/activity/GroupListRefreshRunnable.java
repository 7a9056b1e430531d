package com.lorsatix.mthink.activity;

/**
 * Task that pops the top screen when run, so the call can be posted.
 */
class GroupListRefreshRunnable implements Runnable {
	final GroupActivity activity;
	
	GroupListRefreshRunnable(GroupActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.screenStack.popWithAnimation();
	}
	
}
