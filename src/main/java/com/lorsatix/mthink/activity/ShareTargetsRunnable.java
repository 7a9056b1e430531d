package com.lorsatix.mthink.activity;

/**
 * Keeps the given hash tags in the tag store, off the calling thread.
 */
class ShareTargetsRunnable implements Runnable {
	final FeedComposeActivity activity;
	final String[] targets;

	ShareTargetsRunnable(FeedComposeActivity activity, String[] targets) {
		this.activity = activity;
		this.targets = targets;
	}

	@Override
	public void run() {
		activity.saveHashTags(targets);
	}
}
