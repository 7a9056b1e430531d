package com.lorsatix.mthink.common;

import com.lorsatix.mthink.store.TTTalkContent;

import java.util.ArrayList;

/**
 * Posted runnable that gives every channel listener an array copy of the channel list, along with
 * the owner's registry.
 */
class ChannelListNotifier implements Runnable
{
	final ChannelHolder owner;
	final ArrayList channels;
	
	ChannelListNotifier (ChannelHolder owner, ArrayList channels) {
		this.owner = owner;
		this.channels = channels;
	}
	
	@Override
	public void run ()
	{
		// Listener들 한테 DataSet이 변경되었음을 알려준다.
		synchronized (owner.listeners) {
			TTTalkContent.Channel[] items = (TTTalkContent.Channel[]) this.channels.toArray(new TTTalkContent.Channel[0]);
			for ( ChannelHolder.ChangeListener l : owner.listeners ) {
				l.onChannelsLoaded(owner.registry, items);
			}
		} // end synchronized
	}
}
