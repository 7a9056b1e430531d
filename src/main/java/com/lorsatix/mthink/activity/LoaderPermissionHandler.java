/*
 * After the permission is granted, it starts the fragment's loader with id 0 and no arguments,
 * using the fragment itself as the loader callbacks.
 */
package com.lorsatix.mthink.activity;

import com.nabinbhandari.android.permissions.PermissionHandler;

class LoaderPermissionHandler extends PermissionHandler
{
	final GroupInviteFragment fragment;

	LoaderPermissionHandler(GroupInviteFragment fragment)
	{
		this.fragment = fragment;
	}


	@Override
	public void onGranted()
	{
		fragment.getLoaderManager().initLoader(0, null, fragment);
	}

}
