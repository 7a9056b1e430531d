/*
 * Dismiss listener kept with a GroupUserLoadCallback; dismissing the dialog triggers no action.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

class GroupUserLoadDismissListener implements DialogInterface.OnDismissListener {
	
	final GroupUserLoadCallback owner;
	
	GroupUserLoadDismissListener(GroupUserLoadCallback owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
	}
}
