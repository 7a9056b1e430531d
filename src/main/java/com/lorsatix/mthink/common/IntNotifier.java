package com.lorsatix.mthink.common;

/**
 * Passes index to each listener's onConnectionStateChanged while holding the listener list's lock.
 */
class IntNotifier implements Runnable {
	final ChannelHolder owner;
	final int index;
	
	IntNotifier(ChannelHolder owner, int index) {
		this.owner = owner;
		this.index = index;
	}
	
	@Override
	public void run() {
		synchronized (owner.listeners) {
			for (ChannelHolder.ChangeListener listener : owner.listeners) {
				listener.onConnectionStateChanged(index);
			}
		}
	}
};
