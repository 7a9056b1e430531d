package com.lorsatix.mthink.common;

/**
 * Passes a text message to every listener, with the broadcaster's source, under the listener
 * list's lock.
 */
class MessageNotifier implements Runnable {

	final FeedEventBroadcaster broadcaster;
	final String message;

	MessageNotifier(FeedEventBroadcaster broadcaster, String message) {
		this.broadcaster = broadcaster;
		this.message = message;
	}

	@Override
	public void run() {
		synchronized (broadcaster.listeners) {
			for (FeedEventBroadcaster.ChangeListener l : broadcaster.listeners) {
				l.onMessage(broadcaster.source, message);
			}
		}
	}

}
