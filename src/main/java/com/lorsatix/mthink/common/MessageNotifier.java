package com.lorsatix.mthink.common;

/**
 * Passes a text message to every listener, with the holder's registry, under the listener
 * list's lock.
 */
class MessageNotifier implements Runnable {

	final ChannelHolder broadcaster;
	final String message;

	MessageNotifier(ChannelHolder broadcaster, String message) {
		this.broadcaster = broadcaster;
		this.message = message;
	}

	@Override
	public void run() {
		synchronized (broadcaster.listeners) {
			for (ChannelHolder.ChangeListener l : broadcaster.listeners) {
				l.onGroupRemoved(broadcaster.registry, message);
			}
		}
	}

}
