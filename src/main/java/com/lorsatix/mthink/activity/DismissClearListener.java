package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

class DismissClearListener implements DialogInterface.OnDismissListener 
{
	final GroupMemberFragment owner;

	DismissClearListener(GroupMemberFragment in)	{ owner = in; }

	@Override
	public void onDismiss(DialogInterface dialog) 
	{
		// Clears the host's active dialog reference once the dialog closes.
		owner.host.activeDialog= null;
	}
}
