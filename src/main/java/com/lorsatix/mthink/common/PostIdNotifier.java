package com.lorsatix.mthink.common;

/**
 * Passes a post id message to every listener, with the holder's registry, under the
 * listener list's lock.
 */
class PostIdNotifier implements Runnable {

	final ChannelHolder broadcaster;
	final String message;

	PostIdNotifier(ChannelHolder broadcaster, String message) {
		this.broadcaster = broadcaster;
		this.message = message;
	}

	@Override
	public void run() {
		synchronized (broadcaster.listeners) {
			for (ChannelHolder.ChangeListener l : broadcaster.listeners) {
				l.onFeedRemoved(broadcaster.registry, message);
			}
		}
	}

}
