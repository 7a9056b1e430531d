/*
 * Runnable that calls onTaskStarted with the holder's registry on each ChannelHolder listener,
 * holding the listener list's lock.
 */
package com.lorsatix.mthink.common;

class BroadcastRunnable implements Runnable {
	
	final ChannelHolder broadcaster;
	
	BroadcastRunnable(ChannelHolder broadcaster) {
		this.broadcaster = broadcaster;
	}

	@Override
	public void run() {
		synchronized (broadcaster.listeners) {
			for (ChannelHolder.ChangeListener l : broadcaster.listeners) {
				l.onTaskStarted(broadcaster.registry);
			}
		}
	}

}
