package com.lorsatix.mthink.common;

import com.lorsatix.mthink.store.TTTalkContent;

/**
 * Hands a newly created poll to every listener while holding the listener list's lock.
 */
class PollCreatedNotifier implements Runnable {

	final FeedEventBroadcaster broadcaster;
	final TTTalkContent.Poll poll;

	PollCreatedNotifier(FeedEventBroadcaster br, TTTalkContent.Poll poll) {
		broadcaster = br;
		this.poll = poll;
	}
	
	@Override
	public void run() {
		synchronized (broadcaster.listeners) {
			for (FeedEventBroadcaster.ChangeListener l : broadcaster.listeners) {
				l.onPollCreated(broadcaster.source, poll);
			}
		}
	}

}
