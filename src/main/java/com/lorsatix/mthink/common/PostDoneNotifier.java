package com.lorsatix.mthink.common;

/**
 * Tells every listener that a post is done, while holding the listener list's lock.
 */
class PostDoneNotifier implements Runnable {

	final FeedEventBroadcaster broadcaster;

	PostDoneNotifier(FeedEventBroadcaster broadcaster) {
		this.broadcaster = broadcaster;
	}

	@Override
	public void run() {
		synchronized (broadcaster.listeners) {
			for (FeedEventBroadcaster.ChangeListener l : broadcaster.listeners) {
				l.onPostDone(broadcaster.source);
			}
		}
	}

}
