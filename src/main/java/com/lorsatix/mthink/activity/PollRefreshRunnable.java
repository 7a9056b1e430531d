package com.lorsatix.mthink.activity;

class PollRefreshRunnable implements Runnable {
	final PollActivity activity;
	
	PollRefreshRunnable(PollActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		// Pops the top page of the activity's fragment holder.
		activity.fragmentHolder.popWithAnimation();
	}
}
