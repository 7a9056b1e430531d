package com.lorsatix.mthink.common;

import com.lorsatix.mthink.store.TTTalkContent;

/**
 * Passes one removed chat room, with the owner's registry, to onChatRoomRemoved on every channel
 * listener.
 */
class ItemNotifier implements Runnable
{
	final ChannelHolder owner;
	final TTTalkContent.ChatRoom item;
	
	ItemNotifier (ChannelHolder owner, TTTalkContent.ChatRoom item) {
		this.owner = owner;
		this.item = item;
	}
	
	@Override
	public void run ()
	{
		// Listener들 한테 DataSet이 변경되었음을 알려준다.
		synchronized (owner.listeners) {
			for ( ChannelHolder.ChangeListener l : owner.listeners ) {
				l.onChatRoomRemoved(owner.registry, this.item);
			}
		} // end synchronized
	}
}
