package com.lorsatix.mthink.common;

import android.text.TextUtils;

import com.lorsatix.mthink.store.TTTalkContent;

import java.util.Comparator;

/**
 * Sorts menus by order, then by name. A pair where either side has an empty name counts as equal.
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
		if ( TextUtils.isEmpty(lhs.menuName) ) {
			return 0;
		} else if ( TextUtils.isEmpty(rhs.menuName) ) {
			return 0;
		} else {
			if ( lhs.menuOrder == rhs.menuOrder ) {
				return lhs.menuName.compareTo(rhs.menuName);
			} else {
				return lhs.menuOrder - rhs.menuOrder; 
			}
		}
	}
}
