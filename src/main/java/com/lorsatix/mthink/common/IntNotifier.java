package com.lorsatix.mthink.common;

/**
 * Passes index to each listener's onIndexChanged while holding the listener list's lock.
 */
class IntNotifier implements Runnable {
	final FeedEventBroadcaster owner;
	final int index;
	
	IntNotifier(FeedEventBroadcaster owner, int index) {
		this.owner = owner;
		this.index = index;
	}
	
	@Override
	public void run() {
		synchronized (owner.listeners) {
			for (FeedEventBroadcaster.ChangeListener listener : owner.listeners) {
				listener.onIndexChanged(index);
			}
		}
	}
};
