package com.lorsatix.mthink.common;

import com.lorsatix.mthink.store.TTTalkContent;

/**
 * Hands an updated poll to every listener while holding the listener list's lock.
 */
class PollUpdatedNotifier implements Runnable {

	final FeedEventBroadcaster broadcaster;
	final TTTalkContent.Poll poll;

	PollUpdatedNotifier(FeedEventBroadcaster broadcaster, TTTalkContent.Poll poll) {
		this.broadcaster = broadcaster;
		this.poll = poll;
	}

	@Override
	public void run() {
		synchronized (broadcaster.listeners) {
			for (FeedEventBroadcaster.ChangeListener l : broadcaster.listeners) {
				l.onPollUpdated(broadcaster.source, poll);
			}
		}
	}

}
