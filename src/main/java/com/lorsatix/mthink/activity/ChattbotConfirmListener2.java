/*
 * Calls onRefresh on the stored ChattbotActivity when any MessageDialog button is clicked; the
 * button value is not checked.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.ui.dialog.MessageDialog;

class ChattbotConfirmListener2
	implements MessageDialog.MessageDialogListener
{
	final ChattbotActivity activity;
	
	ChattbotConfirmListener2(ChattbotActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onButtonClick(DialogInterface dialog, int button)
	{
		activity.onRefresh();
	}
}
