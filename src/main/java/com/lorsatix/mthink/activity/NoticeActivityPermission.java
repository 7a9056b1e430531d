package com.lorsatix.mthink.activity;

import com.nabinbhandari.android.permissions.PermissionHandler;

/**
 * Storage permission callback for opening a chat video; once it is granted the user taps the
 * video again.
 */
class NoticeActivityPermission extends PermissionHandler
{
	final ChattClickListener3 owner;

	NoticeActivityPermission(ChattClickListener3 owner)
	{
		this.owner = owner;
	}

	@Override
	public void onGranted()
	{
	}
}
