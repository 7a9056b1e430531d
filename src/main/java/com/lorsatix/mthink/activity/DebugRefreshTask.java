package com.lorsatix.mthink.activity;

class DebugRefreshTask implements Runnable{
	final MainMenuHandler owner;
	DebugRefreshTask(MainMenuHandler owner){
		this.owner =owner;
	}
	
	@Override
	public void run() {
		// Closes the sliding menu once the opened screen covers it.
		this.owner.activity.slidingMenu.closeMenu();
	}
}
