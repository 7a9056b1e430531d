/*
 * Permission handler for the main activity; a granted permission triggers no further action here.
 */
package com.lorsatix.mthink.activity;

import com.nabinbhandari.android.permissions.PermissionHandler;

class MainPermissionListener extends PermissionHandler {
	
	final TTTalkMainActivity activity;
	
	MainPermissionListener(TTTalkMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGranted() {
	}
}
