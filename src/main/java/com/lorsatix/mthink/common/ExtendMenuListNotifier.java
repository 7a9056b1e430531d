package com.lorsatix.mthink.common;

import com.lorsatix.mthink.store.TTTalkContent;

import java.util.ArrayList;

/**
 * Posted runnable that gives every channel listener an array copy of the menu list, along with the
 * owner's registry.
 */
class ExtendMenuListNotifier implements Runnable
{
	final ChannelHolder owner;
	final ArrayList menus;
	
	ExtendMenuListNotifier (ChannelHolder owner, ArrayList menus) {
		this.owner = owner;
		this.menus = menus;
	}
	
	@Override
	public void run ()
	{
		// Listener들 한테 DataSet이 변경되었음을 알려준다.
		synchronized (owner.listeners) {
			TTTalkContent.ExtendMenu[] items = (TTTalkContent.ExtendMenu[]) this.menus.toArray(new TTTalkContent.ExtendMenu[0]);
			for ( ChannelHolder.ChangeListener l : owner.listeners ) {
				l.onExtendMenusLoaded(owner.registry, items);
			}
		} // end synchronized
	}
}
