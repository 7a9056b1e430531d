package com.lorsatix.mthink.activity;

class RefreshShareRunnable implements Runnable {
	final FeedShareActivity activity;
	
	RefreshShareRunnable(FeedShareActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		// Refreshes the share activity's pane controller.
		activity.paneController.refresh();
	}
}
