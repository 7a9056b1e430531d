/*
 * Runnable that tells each ChannelHolder change listener that feed name was replaced by member,
 * iterating under the listeners lock.
 */
package com.lorsatix.mthink.common;

import com.lorsatix.mthink.store.TTTalkContent;

class ListenerNotifier implements Runnable {

	final ChannelHolder holder;
	final String name;
	final TTTalkContent.Feed member;
	
	ListenerNotifier(ChannelHolder holder, String name, TTTalkContent.Feed member) {
		this.holder = holder;
		this.name = name;
		this.member = member;
	}

	@Override
	public void run() {
		synchronized( holder.listeners )
		{
			for ( ChannelHolder.ChangeListener l : holder.listeners )
			{
				l.onFeedReplaced(holder.registry, name, member);
			}
		}
	}
}
