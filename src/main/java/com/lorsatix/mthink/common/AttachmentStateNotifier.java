/*
 * Runnable that passes the registry, key, flag and count to each ChannelHolder listener's
 * onGroupLoaded, holding the listener list's lock as the other notifiers here do.
 */
package com.lorsatix.mthink.common;

class AttachmentStateNotifier implements Runnable {

	final ChannelHolder broadcaster;
	final String key;
	final boolean flag;
	final int count;

	AttachmentStateNotifier(ChannelHolder broadcaster, String key, boolean flag, int count) {
		this.broadcaster = broadcaster;
		this.key = key;
		this.flag = flag;
		this.count = count;
	}

	@Override
	public void run() {
		synchronized (broadcaster.listeners) {
			for (ChannelHolder.ChangeListener l : broadcaster.listeners) {
				l.onGroupLoaded(broadcaster.registry, key, flag, count);
			}
		}
	}

}
