package com.lorsatix.mthink.common;

/**
 * Posted runnable: calls onFlagChanged(message, flag) on each listener while holding the listener
 * list's lock.
 */
class StringFlagNotifier implements Runnable {
	final FeedEventBroadcaster owner;
	final String message;
	final boolean flag;
	
	StringFlagNotifier(FeedEventBroadcaster owner, String message, boolean flag) {
		this.owner = owner;
		this.message = message;
		this.flag = flag;
	}
	
	@Override
	public void run() {
		synchronized (owner.listeners) {
			for (FeedEventBroadcaster.ChangeListener item : owner.listeners) {
				item.onFlagChanged(message, flag);
			}
		}
	}
};
