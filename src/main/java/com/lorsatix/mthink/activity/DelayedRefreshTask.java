package com.lorsatix.mthink.activity;

class DelayedRefreshTask implements Runnable {

	final MainMenuHandler owner;
	DelayedRefreshTask(MainMenuHandler ref) {
		owner = ref;
	}
	
	@Override
	public void run() {
		// Closes the sliding menu once the opened screen covers it.
		owner.activity.slidingMenu.closeMenu();
	}
}
