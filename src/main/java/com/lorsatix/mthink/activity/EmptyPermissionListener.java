/*
 * Permission callback tied to a feed detail sheet; granting needs no follow-up, so onGranted is
 * empty.
 */
package com.lorsatix.mthink.activity;

import com.nabinbhandari.android.permissions.PermissionHandler;

class EmptyPermissionListener extends PermissionHandler {

	final FeedDetailFragment sheet;
	
	EmptyPermissionListener(FeedDetailFragment sheet) {
		this.sheet = sheet;
	}
	
	@Override
	public void onGranted() {
		// 권한 허용 시 별도 처리 없음
	}
}
