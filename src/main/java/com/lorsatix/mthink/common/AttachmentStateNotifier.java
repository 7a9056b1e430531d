package com.lorsatix.mthink.common;

/**
 * Passes an attachment state change (key, flag, count) to each listener while holding the listener
 * list's lock.
 */
class AttachmentStateNotifier implements Runnable {

	final FeedEventBroadcaster broadcaster;
	final String key;
	final boolean flag;
	final int count;

	AttachmentStateNotifier(FeedEventBroadcaster broadcaster, String key, boolean flag, int count) {
		this.broadcaster = broadcaster;
		this.key = key;
		this.flag = flag;
		this.count = count;
	}

	@Override
	public void run() {
		synchronized (broadcaster.listeners) {
			for (FeedEventBroadcaster.ChangeListener l : broadcaster.listeners) {
				l.onAttachmentStateChanged(broadcaster.source, key, flag, count);
			}
		}
	}

}
