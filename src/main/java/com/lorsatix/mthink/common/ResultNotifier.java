/*
 * Runnable that passes a posted feed result, under the given name, to every listener of the owning
 * ChannelHolder together with its registry, iterating under the listener list's lock.
 */
package com.lorsatix.mthink.common;

import com.lorsatix.mthink.net.ServerApi;

class ResultNotifier implements Runnable {
	final ChannelHolder owner;
	final String name;
	final ServerApi.FeedPost result;

	ResultNotifier(ChannelHolder owner, String name, ServerApi.FeedPost result) {
		this.owner = owner;
		this.name = name;
		this.result = result;
	}

	@Override
	public void run() {
		synchronized (this.owner.listeners) {
			for (ChannelHolder.ChangeListener listener : this.owner.listeners) {
				listener.onFeedPosted(this.owner.registry, name, result);
			}
		}
	}
}
