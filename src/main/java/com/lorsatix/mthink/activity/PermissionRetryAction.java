package com.lorsatix.mthink.activity;

import com.nabinbhandari.android.permissions.PermissionHandler;

class PermissionRetryAction
	extends PermissionHandler
{
	final HeaderUserProfileClickListener clickListener;
	
	PermissionRetryAction(HeaderUserProfileClickListener clickListener)
	{
		this.clickListener = clickListener;
	}
	
	/**
	 * Once the permission is granted, the header click runs again so the action that needed it can
	 * continue.
	 */
	@Override
	public void onGranted()
	{
		clickListener.fragment.headerClickListener.onClick(clickListener.fragment.headerView);
	}
}
