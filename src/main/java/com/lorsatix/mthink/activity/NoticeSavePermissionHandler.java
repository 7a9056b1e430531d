package com.lorsatix.mthink.activity;

import com.nabinbhandari.android.permissions.PermissionHandler;

/**
 * Storage permission asked before saving a notice attachment. Granting it starts nothing here;
 * the user taps the attachment again, as with the feed screens' handlers.
 */
class NoticeSavePermissionHandler extends PermissionHandler {

	final NoticeSaveDialogListener owner;

	NoticeSavePermissionHandler(NoticeSaveDialogListener owner) {
		this.owner = owner;
	}

	@Override
	public void onGranted() {
	}
}
