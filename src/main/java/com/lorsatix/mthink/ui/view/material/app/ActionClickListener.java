package com.lorsatix.mthink.ui.view.material.app;

import android.content.DialogInterface;
import android.view.View;

/**
 * Passes a press on one of a picker's action buttons on to its listener, with the string
 * resource id of the button's text as which.
 */
class ActionClickListener implements View.OnClickListener {

	final DialogInterface dialog;
	final DialogInterface.OnClickListener listener;
	final int which;

	ActionClickListener(DialogInterface dialog, DialogInterface.OnClickListener listener, int which) {
		this.dialog = dialog;
		this.listener = listener;
		this.which = which;
	}

	@Override
	public void onClick(View v) {
		listener.onClick(dialog, which);
	}
}
