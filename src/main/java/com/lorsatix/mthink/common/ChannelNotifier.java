/*
 * Wraps a single channel in a one-element array and hands it, with the owner's registry, to
 * onChannelsLoaded on every ChannelHolder listener, so listeners receive one channel the same way
 * as a full list.
 */
package com.lorsatix.mthink.common;

import com.lorsatix.mthink.store.TTTalkContent;

class ChannelNotifier implements Runnable
{
	final ChannelHolder owner;
	final TTTalkContent.Channel channel;
	
	ChannelNotifier (ChannelHolder owner, TTTalkContent.Channel channel) {
		this.owner = owner;
		this.channel = channel;
	}
	
	@Override
	public void run ()
	{
		// Listener들 한테 DataSet이 변경되었음을 알려준다.
		synchronized (owner.listeners) {
			TTTalkContent.Channel[] items = { this.channel };
			for ( ChannelHolder.ChangeListener l : owner.listeners ) {
				l.onChannelsLoaded(owner.registry, items);
			}
		} // end synchronized
	}
}
