package com.lorsatix.mthink.common;

/**
 * Sends a plain broadcast to every listener while holding the listener list's lock.
 */
class BroadcastRunnable implements Runnable {
	
	final FeedEventBroadcaster broadcaster;
	
	BroadcastRunnable(FeedEventBroadcaster broadcaster) {
		this.broadcaster = broadcaster;
	}

	@Override
	public void run() {
		synchronized (broadcaster.listeners) {
			for (FeedEventBroadcaster.ChangeListener l : broadcaster.listeners) {
				l.onBroadcast(broadcaster.source);
			}
		}
	}

}
