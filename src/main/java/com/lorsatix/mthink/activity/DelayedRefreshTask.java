package com.lorsatix.mthink.activity;

class DelayedRefreshTask implements Runnable {

	final MainMenuHandler owner;
	DelayedRefreshTask(MainMenuHandler ref) {
		owner = ref;
	}
	
	@Override
	public void run() {
		// Refreshes the sliding menu whenever the task is run.
		owner.activity.slidingMenu.refresh();
	}
}
