package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

class DismissClearListener implements DialogInterface.OnDismissListener 
{
	final NoticeDetailHttpListener owner;

	DismissClearListener(NoticeDetailHttpListener in)	{ owner = in; }

	@Override
	public void onDismiss(DialogInterface dialog) 
	{
		// Clears the fragment's loading dialog reference once the dialog closes.
		owner.fragment.loadingDialog= null;
	}
}
