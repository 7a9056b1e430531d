/*
 * When its dialog is dismissed, it clears the fragment's loadingDialog field so it no longer holds
 * the closed dialog.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

class ClearOnDismissListener implements DialogInterface.OnDismissListener
{
	final PollDetailFragment target;

	ClearOnDismissListener(PollDetailFragment target)
	{
		this.target = target;
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		target.loadingDialog = null;
	}

}
