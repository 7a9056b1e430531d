package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.store.TTTalkContent.UserInfo;

/**
 * Takes the tapped user off the group member list.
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
		owner.owner.removeMember(item);
	}
}
