package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.store.TTTalkContent.UserInfo;

/**
 * Hands the tapped user to the adapter event listener.
 */
class OpenItemClickListener implements android.view.View.OnClickListener {
	final MemberGroupAdapter owner;
	final UserInfo item;
	
	OpenItemClickListener(MemberGroupAdapter a, UserInfo u) {
		this.owner = a;
		this.item = u;
	}
	
	@Override
	public void onClick(View v) {
		owner.owner.adapterEventListener.onItemOpen(item);
	}
}
