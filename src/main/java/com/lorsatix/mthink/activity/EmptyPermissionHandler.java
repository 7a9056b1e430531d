/*
 * Permission handler whose onGranted does nothing, so a granted permission starts no follow-up
 * action from here.
 */
package com.lorsatix.mthink.activity;

import com.nabinbhandari.android.permissions.PermissionHandler;

class EmptyPermissionHandler extends PermissionHandler
{
	final AttachmentMenuRunnable owner;

	EmptyPermissionHandler(AttachmentMenuRunnable owner)
	{
		this.owner = owner;
	}


	@Override
	public void onGranted()
	{
	}

}
