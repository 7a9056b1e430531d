/*
 * Runnable that passes the new poll and the holder's registry to each listener's onPollAdded,
 * holding the listener list's lock while it iterates.
 */
package com.lorsatix.mthink.common;

import com.lorsatix.mthink.store.TTTalkContent;

class PollCreatedNotifier implements Runnable {

	final ChannelHolder broadcaster;
	final TTTalkContent.Poll poll;

	PollCreatedNotifier(ChannelHolder br, TTTalkContent.Poll poll) {
		broadcaster = br;
		this.poll = poll;
	}
	
	@Override
	public void run() {
		synchronized (broadcaster.listeners) {
			for (ChannelHolder.ChangeListener l : broadcaster.listeners) {
				l.onPollAdded(broadcaster.registry, poll);
			}
		}
	}

}
