package com.lorsatix.mthink.common;

/**
 * Passes a post id message to every listener, with the broadcaster's source as sender, under the
 * listener list's lock.
 */
class PostIdNotifier implements Runnable {

	final FeedEventBroadcaster broadcaster;
	final String message;

	PostIdNotifier(FeedEventBroadcaster broadcaster, String message) {
		this.broadcaster = broadcaster;
		this.message = message;
	}

	@Override
	public void run() {
		synchronized (broadcaster.listeners) {
			for (FeedEventBroadcaster.ChangeListener l : broadcaster.listeners) {
				l.onPostIdChanged(broadcaster.source, message);
			}
		}
	}

}
