package com.lorsatix.mthink.ui.view.material.app;

import android.content.Context;
import android.content.DialogInterface;

import com.rey.material.app.DatePickerDialog;

/**
 * The library date picker with two action buttons whose presses go to one listener.
 */
public class DialogDatePicker extends DatePickerDialog {

	public DialogDatePicker(Context context) {
		super(context);
	}

	/**
	 * Builds the picker set to the given date; the caller shows it. The listener gets the
	 * string resource id of the pressed button as which, and dismisses the dialog itself.
	 */
	public static DialogDatePicker show(Context context, long date, int positiveText, int negativeText,
			DialogInterface.OnClickListener listener) {
		DialogDatePicker dialog = new DialogDatePicker(context);
		dialog.date(date);
		dialog.positiveAction(positiveText);
		dialog.negativeAction(negativeText);
		dialog.positiveActionClickListener(new ActionClickListener(dialog, listener, positiveText));
		dialog.negativeActionClickListener(new ActionClickListener(dialog, listener, negativeText));
		return dialog;
	}
}
