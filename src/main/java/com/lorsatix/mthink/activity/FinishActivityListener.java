/*
 * Any dialog button finishes the host activity of the fragment reached through the
 * GroupUserLoadCallback owner.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.ui.dialog.MessageDialog;

class FinishActivityListener implements MessageDialog.MessageDialogListener {
	final GroupUserLoadCallback owner;
	
	FinishActivityListener(GroupUserLoadCallback a) {
		this.owner = a;
	}
	
	@Override
	public void onButtonClick(DialogInterface dialog, int which) {
		owner.owner.getActivity().finish();
	}
}
