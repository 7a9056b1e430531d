/*
 * Runnable that hands a batch of loaded feeds for one name, together with the owning
 * ChannelHolder's registry, to every listener registered on that holder, holding the listener
 * list's lock so adds and removals wait until delivery ends.
 */
package com.lorsatix.mthink.common;

import com.lorsatix.mthink.store.TTTalkContent;

class BatchNotifier implements Runnable {
	final ChannelHolder owner;
	final String name;
	final TTTalkContent.Feed[] items;

	BatchNotifier(ChannelHolder owner, String name, TTTalkContent.Feed[] items) {
		this.owner = owner;
		this.name = name;
		this.items = items;
	}

	@Override
	public void run() {
		synchronized (this.owner.listeners) {
			for (ChannelHolder.ChangeListener listener : this.owner.listeners) {
				listener.onFeedsLoaded(this.owner.registry, this.name, this.items);
			}
		}
	}
}
