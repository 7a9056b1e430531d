/*
 * Runnable that tells every listener of the owning ChannelHolder that a chat room changed, passing
 * the holder's registry, while holding the listener list's lock.
 */
package com.lorsatix.mthink.common;

import com.lorsatix.mthink.store.TTTalkContent;

class ItemChangedNotifier implements Runnable {
	final ChannelHolder owner;
	final TTTalkContent.ChatRoom item;

	ItemChangedNotifier(ChannelHolder owner, TTTalkContent.ChatRoom item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public void run() {
		synchronized (this.owner.listeners) {
			for (ChannelHolder.ChangeListener listener : this.owner.listeners) {
				listener.onChatRoomUpdated(this.owner.registry, this.item);
			}
		}
	}
}
