package com.lorsatix.mthink.ui.view.material.app;

import android.content.Context;
import android.content.DialogInterface;

import java.util.Calendar;

/**
 * The library time picker with two action buttons whose presses go to one listener.
 */
public class TimePickerDialog extends com.rey.material.app.TimePickerDialog {

	public TimePickerDialog(Context context) {
		super(context);
	}

	/**
	 * Builds the picker set to the hour and minute of the given time; the caller shows it. The
	 * listener gets the string resource id of the pressed button as which, and dismisses the
	 * dialog itself.
	 */
	public static TimePickerDialog show(Context context, long time, int positiveText, int negativeText,
			DialogInterface.OnClickListener listener) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		TimePickerDialog dialog = new TimePickerDialog(context);
		dialog.hour(calendar.get(Calendar.HOUR_OF_DAY));
		dialog.minute(calendar.get(Calendar.MINUTE));
		dialog.positiveAction(positiveText);
		dialog.negativeAction(negativeText);
		dialog.positiveActionClickListener(new ActionClickListener(dialog, listener, positiveText));
		dialog.negativeActionClickListener(new ActionClickListener(dialog, listener, negativeText));
		return dialog;
	}
}
