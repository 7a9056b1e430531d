package com.lorsatix.mthink.common;

import com.lorsatix.mthink.store.TTTalkContent;

/**
 * Hands a poll that received a vote to every listener while holding the listener list's lock.
 */
class PollVoteNotifier implements Runnable {

	final FeedEventBroadcaster broadcaster;
	final TTTalkContent.Poll poll;

	PollVoteNotifier(FeedEventBroadcaster broadcaster, TTTalkContent.Poll poll) {
		this.broadcaster = broadcaster;
		this.poll = poll;
	}

	@Override
	public void run() {
		synchronized (broadcaster.listeners) {
			for (FeedEventBroadcaster.ChangeListener l : broadcaster.listeners) {
				l.onPollVoted(broadcaster.source, poll);
			}
		}
	}

}
