/*
 * Runnable that calls onTaskRetried with the holder's registry on every ChannelHolder listener,
 * under the listener list's lock.
 */
package com.lorsatix.mthink.common;

class PostDoneNotifier implements Runnable {

	final ChannelHolder broadcaster;

	PostDoneNotifier(ChannelHolder broadcaster) {
		this.broadcaster = broadcaster;
	}

	@Override
	public void run() {
		synchronized (broadcaster.listeners) {
			for (ChannelHolder.ChangeListener l : broadcaster.listeners) {
				l.onTaskRetried(broadcaster.registry);
			}
		}
	}

}
