/*
 * Clears the splash activity's dialog field when that dialog is dismissed, so the owner then sees
 * no dialog open.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

class DialogDismissListener
	implements DialogInterface.OnDismissListener
{
	final TTTalkMainSplash owner;
	
	DialogDismissListener(TTTalkMainSplash splashActivity)
	{
		this.owner = splashActivity;
	}
	
	public void onDismiss(DialogInterface dialog)
	{
		owner.dialog = null;
	}
}
