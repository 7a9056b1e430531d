package com.lorsatix.mthink.common;

import android.text.TextUtils;

import com.lorsatix.mthink.store.TTTalkContent;

import java.util.Comparator;

/**
 * Sorts menus by order, then by label. A pair where lhs has a null order or empty label, or rhs
 * has a null or empty order, counts as equal.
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
		if ( lhs.order == null || TextUtils.isEmpty(lhs.label) ) {
			return 0;
		} else if ( rhs.order == null || TextUtils.isEmpty(rhs.order) ) {
			return 0;
		} else {
			// Order is compared as text, so "10" sorts before "9".
			if ( lhs.order.compareTo(rhs.order) == 0 ) {
				return lhs.label.compareTo(rhs.label);
			} else {
				return lhs.order.compareTo(rhs.order); 
			}
		}
	}
}
