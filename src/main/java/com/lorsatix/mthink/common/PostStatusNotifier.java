package com.lorsatix.mthink.common;

/**
 * Passes a status change (index, name, enabled flag) to each listener while holding the listener
 * list's lock.
 */
class PostStatusNotifier implements Runnable {

	final FeedEventBroadcaster broadcaster;
	final int index;
	final String name;
	final boolean enabled;

	PostStatusNotifier(FeedEventBroadcaster broadcaster, int index, String name, boolean enabled) {
		this.broadcaster = broadcaster;
		this.index = index;
		this.name = name;
		this.enabled = enabled;
	}

	@Override
	public void run() {
		synchronized (broadcaster.listeners) {
			for (FeedEventBroadcaster.ChangeListener l : broadcaster.listeners) {
				l.onPostStatusChanged(broadcaster.source, index, name, enabled);
			}
		}
	}

}
