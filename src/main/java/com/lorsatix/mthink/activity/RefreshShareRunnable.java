package com.lorsatix.mthink.activity;

class RefreshShareRunnable implements Runnable {
	final FeedShareActivity activity;
	
	RefreshShareRunnable(FeedShareActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		// Pops the top pane of the share activity.
		activity.paneController.popDefault();
	}
}
