package com.lorsatix.mthink.common;

import com.lorsatix.mthink.store.TTTalkContent;

/**
 * Hands a removed poll to every listener while holding the listener list's lock.
 */
class PollVoteNotifier implements Runnable {

	final ChannelHolder broadcaster;
	final TTTalkContent.Poll poll;

	PollVoteNotifier(ChannelHolder broadcaster, TTTalkContent.Poll poll) {
		this.broadcaster = broadcaster;
		this.poll = poll;
	}

	@Override
	public void run() {
		synchronized (broadcaster.listeners) {
			for (ChannelHolder.ChangeListener l : broadcaster.listeners) {
				l.onPollRemoved(broadcaster.registry, poll);
			}
		}
	}

}
