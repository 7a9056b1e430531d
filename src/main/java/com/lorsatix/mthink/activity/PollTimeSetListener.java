/*
 * Applies a time picked on the poll compose screen to the start or the end, keeping the current
 * value's date and replacing only hour and minute. It then keeps the range valid: a start in the
 * past moves to now with the end an hour later, a start after the end pushes the end to an hour
 * after the start, an end in the past resets start to now and end to an hour later, and an end
 * before the start pulls the start to an hour before it. Only OK changes anything; the dialog is
 * dismissed for every button.
 */
package com.lorsatix.mthink.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.ui.view.material.app.TimePickerDialog;
import com.lorsatix.mthink.util.TaskExecutor;

import java.util.Calendar;

class PollTimeSetListener
	implements DialogInterface.OnClickListener
{
	final PollComposeActivity activity;
	final boolean isStartTime;
	final Context context;
	final TextView textView;
	
	PollTimeSetListener(PollComposeActivity activity, boolean isStartTime, Context ctx, TextView textView)
	{
		this.activity = activity;
		this.isStartTime = isStartTime;
		this.context = ctx;
		this.textView = textView;
	}
	
	public void onClick(DialogInterface dialog, int which)
	{
		TimePickerDialog timePickerDialog = (TimePickerDialog)dialog;
		// which is compared against the OK string resource id, so any other button skips straight
		// to dismiss.
		if(which == R.string.action_ok) {
			Calendar calendar = Calendar.getInstance();
			if(isStartTime) {
				// Example: a start at 09:00 with 14:30 picked becomes 14:30 on the same day;
				// seconds and milliseconds of the old value stay.
				calendar.setTimeInMillis(activity.startTimeMillis);
				calendar.set(Calendar.HOUR_OF_DAY, timePickerDialog.getHour());
				calendar.set(Calendar.MINUTE, timePickerDialog.getMinute());
				activity.startTimeMillis = calendar.getTimeInMillis();
				// Example: now 10:00 and 08:00 picked gives start 10:00 and end 11:00. The end
				// comes from the same calendar, so a start of 23:30 gives an end date on the next
				// day.
				if(activity.startTimeMillis < System.currentTimeMillis()) {
					calendar.setTimeInMillis(System.currentTimeMillis());
					activity.startTimeMillis = calendar.getTimeInMillis(); 
					calendar.add(Calendar.HOUR_OF_DAY, 1);
					activity.endDateText.setText(TaskExecutor.formatDate(context, calendar.getTime()));
					activity.endTimeMillis = calendar.getTimeInMillis();
					activity.endTimeText.setText(TaskExecutor.formatTime(context, activity.endTimeMillis));
				} else if(activity.startTimeMillis > activity.endTimeMillis) {
					calendar.add(Calendar.HOUR_OF_DAY, 1);
					activity.endDateText.setText(TaskExecutor.formatDate(context, calendar.getTime()));
					activity.endTimeMillis = calendar.getTimeInMillis();
					activity.endTimeText.setText(TaskExecutor.formatTime(context, activity.endTimeMillis));
				}
				
				textView.setText(TaskExecutor.formatTime(context, activity.startTimeMillis));
			} else {
				calendar.setTimeInMillis(activity.endTimeMillis);
				calendar.set(Calendar.HOUR_OF_DAY, timePickerDialog.getHour());
				calendar.set(Calendar.MINUTE, timePickerDialog.getMinute());
				activity.endTimeMillis = calendar.getTimeInMillis();
				// Example: with now 10:00, an end picked at 08:00 gives start 10:00 and end 11:00,
				// and the start labels are rewritten.
				if(activity.endTimeMillis < System.currentTimeMillis()) {
					calendar.setTimeInMillis(System.currentTimeMillis());
					activity.startTimeMillis = calendar.getTimeInMillis();
					activity.startDateText.setText(TaskExecutor.formatDate(context, calendar.getTime()));
					activity.startTimeText.setText(TaskExecutor.formatHourMinute(context, calendar.getTime()));
					calendar.add(Calendar.HOUR_OF_DAY, 1);
					activity.endTimeMillis = calendar.getTimeInMillis();
				} else if(activity.startTimeMillis > activity.endTimeMillis) {
					// calendar still holds the new end, so stepping back an hour gives the start:
					// an end of 09:00 under a start of 12:00 makes the start 08:00.
					calendar.add(Calendar.HOUR_OF_DAY, -1);
					activity.startDateText.setText(TaskExecutor.formatDate(context, calendar.getTime()));
					activity.startTimeMillis = calendar.getTimeInMillis();
					activity.startTimeText.setText(TaskExecutor.formatTime(context, activity.startTimeMillis));
				}
				
				textView.setText(TaskExecutor.formatTime(context, activity.endTimeMillis));
			}
		}
		
		dialog.dismiss();
	}
}
