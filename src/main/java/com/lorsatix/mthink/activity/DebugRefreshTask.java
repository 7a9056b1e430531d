package com.lorsatix.mthink.activity;

class DebugRefreshTask implements Runnable{
	final MainMenuHandler owner;
	DebugRefreshTask(MainMenuHandler owner){
		this.owner =owner;
	}
	
	@Override
	public void run() {
		// Only calls getNoRequest on the current fragment. currentFragment must be non-null when
		// this runs.
		this.owner.activity.currentFragment.getNoRequest();
	}
}
