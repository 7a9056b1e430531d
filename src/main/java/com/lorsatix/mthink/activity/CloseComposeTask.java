package com.lorsatix.mthink.activity;

class CloseComposeTask implements Runnable {
	final FeedComposeActivity activity;

	CloseComposeTask(FeedComposeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Pops the top pane of the compose activity.
		activity.paneController.popDefault();
	}
}
