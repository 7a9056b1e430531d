/*
 * Dismiss listener whose callback does nothing, so closing the dialog triggers no further work.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

class EmptyDismissListener2 implements DialogInterface.OnDismissListener {
	final GroupUserCacheCallback owner;

	EmptyDismissListener2(GroupUserCacheCallback owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// do nothing
	}
}
