package com.lorsatix.mthink.common;

/**
 * Posted runnable: calls onGroupVisibilityChanged(message, flag) on each listener while holding the listener
 * list's lock.
 */
class StringFlagNotifier implements Runnable {
	final ChannelHolder owner;
	final String message;
	final boolean flag;
	
	StringFlagNotifier(ChannelHolder owner, String message, boolean flag) {
		this.owner = owner;
		this.message = message;
		this.flag = flag;
	}
	
	@Override
	public void run() {
		synchronized (owner.listeners) {
			for (ChannelHolder.ChangeListener item : owner.listeners) {
				item.onGroupVisibilityChanged(message, flag);
			}
		}
	}
};
