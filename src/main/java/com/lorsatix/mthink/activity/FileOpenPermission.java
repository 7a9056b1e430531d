package com.lorsatix.mthink.activity;

import com.nabinbhandari.android.permissions.PermissionHandler;

/**
 * Storage permission callback for opening a chat file; once it is granted the user taps the
 * file again.
 */
class FileOpenPermission extends PermissionHandler
{
	final ChattClickListener3 owner;

	FileOpenPermission(ChattClickListener3 owner)
	{
		this.owner = owner;
	}

	@Override
	public void onGranted()
	{
	}
}
