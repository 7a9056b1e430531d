/*
 * Applies the time picker's result to a compose event. On OK it takes the event's start date with
 * the picked hour and minute, and the dialog is dismissed whichever button was pressed.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.ui.view.ItemComposeEvent;
import com.lorsatix.mthink.ui.view.material.app.TimePickerDialog;

import java.util.Calendar;

class TimePickerClickListener implements DialogInterface.OnClickListener
{
	final FeedComposeEventListener parent;
	final ItemComposeEvent event;

	TimePickerClickListener(FeedComposeEventListener in, ItemComposeEvent composeEvent)
	{
		parent = in;
		event = composeEvent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		TimePickerDialog picker= (TimePickerDialog)dialog;
		if (which == R.string.action_ok)
		{
			Calendar date= Calendar.getInstance();
			date.setTimeInMillis(event.startTime);

			// Set start time
			date.set(Calendar.HOUR_OF_DAY, picker.getHour());
			date.set(Calendar.MINUTE, picker.getMinute());

			// If the picked time is already past, the start is reset to now and the end to one
			// hour later, so picking 09:00 at 10:30 gives 10:30 to 11:30. Otherwise only the end
			// time is set to the picked hour and minute.
			if (date.getTimeInMillis() < System.currentTimeMillis())
			{
				// Set start time as now
				date.setTimeInMillis(System.currentTimeMillis());

				event.setStartDateTime(date.getTimeInMillis());

				// Set end time after 1 hour
				date.add(Calendar.HOUR_OF_DAY, 1);
				event.setEndDateTime(date.getTimeInMillis());
			}
			else
			{
				event.setEndTime(picker.getHour(), picker.getMinute());
			}
		}
		dialog.dismiss();
	}
}
