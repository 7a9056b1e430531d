package com.lorsatix.mthink.common;

import android.text.TextUtils;

import com.lorsatix.mthink.store.TTTalkContent;

import java.util.Comparator;

/**
 * Sorts menus by order, then by name. Within one order, menus with empty names come first and count as equal to each other.
 */
class ExtendMenuComparator implements Comparator<TTTalkContent.ExtendMenu>
{
	final ChannelHolder owner;
	
	ExtendMenuComparator (ChannelHolder owner) {
		this.owner = owner;
	}
	
	@Override
	public int compare (TTTalkContent.ExtendMenu lhs, TTTalkContent.ExtendMenu rhs)
	{
		if ( lhs.menuOrder != rhs.menuOrder ) {
			return lhs.menuOrder - rhs.menuOrder; 
		} else if ( TextUtils.isEmpty(lhs.menuName) ) {
			return TextUtils.isEmpty(rhs.menuName) ? 0 : -1;
		} else if ( TextUtils.isEmpty(rhs.menuName) ) {
			return 1;
		} else {
			return lhs.menuName.compareTo(rhs.menuName);
		}
	}
}
