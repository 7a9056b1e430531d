package com.lorsatix.mthink.activity;

class PollRefreshRunnable implements Runnable {
	final PollActivity activity;
	
	PollRefreshRunnable(PollActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		// Refreshes the poll list held by the activity's fragment holder.
		activity.fragmentHolder.refresh();
	}
}
