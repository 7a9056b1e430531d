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
	 * Once the permission is granted, the ticket line's click runs again so the ticket request that
	 * needed it can continue.
	 */
	@Override
	public void onGranted()
	{
		clickListener.fragment.clickListener.onClick(clickListener.fragment.qrCodeText);
	}
}
