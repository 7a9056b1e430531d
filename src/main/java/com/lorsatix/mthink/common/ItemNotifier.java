package com.lorsatix.mthink.common;

import com.lorsatix.mthink.store.TTTalkContent;

/**
 * Passes one changed chat room, with the owner's selected index, to onRoomChanged on every channel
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
				l.onRoomChanged(owner.selectedIndex, this.item);
			}
		} // end synchronized
	}
}
