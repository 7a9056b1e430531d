package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.store.TTTalkContent.UserInfo;

/**
 * Does the same thing as OpenItemClickListener: both take the user off the member list.
 */
class OpenDetailClickListener implements android.view.View.OnClickListener {
	final MemberGroupAdapter owner;
	final UserInfo item;
	
	OpenDetailClickListener(MemberGroupAdapter a, UserInfo u) {
		this.owner = a;
		this.item = u;
	}
	
	@Override
	public void onClick(View v) {
		owner.owner.removeMember(item);
	}
}
