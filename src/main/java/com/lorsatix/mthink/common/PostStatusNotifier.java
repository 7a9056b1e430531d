/*
 * Runnable that forwards its index, name and flag, together with the holder's registry, to each
 * listener's onMessageSent, holding the listener list's lock for the whole loop.
 */
package com.lorsatix.mthink.common;

class PostStatusNotifier implements Runnable {

	final ChannelHolder broadcaster;
	final int index;
	final String name;
	final boolean enabled;

	PostStatusNotifier(ChannelHolder broadcaster, int index, String name, boolean enabled) {
		this.broadcaster = broadcaster;
		this.index = index;
		this.name = name;
		this.enabled = enabled;
	}

	@Override
	public void run() {
		synchronized (broadcaster.listeners) {
			for (ChannelHolder.ChangeListener l : broadcaster.listeners) {
				l.onMessageSent(broadcaster.registry, index, name, enabled);
			}
		}
	}

}
