/*
 * Handles the time picker for the no-disturb start setting. On OK it sets hour and minute on the
 * owner's calendar, stores the result on the settings item of type 4 and refreshes the list, then
 * writes the time to settings only when it differs from the stored value.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.ui.view.material.app.TimePickerDialog;

import java.util.Calendar;

class TimeSetClickListener
	implements DialogInterface.OnClickListener
{
	final SettingsItemClickListener listener;
	
	TimeSetClickListener(SettingsItemClickListener settingsItemClickListener)
	{
		this.listener = settingsItemClickListener;
	}
	
	public void onClick(DialogInterface dialog, int which)
	{
		TimePickerDialog timePickerDialog = (TimePickerDialog)dialog;
		if(which == R.string.action_ok) {
			// The owner's calendar keeps its date and seconds; only hour and minute change, so the
			// stored millis include that date.
			listener.owner.calendar.set(Calendar.HOUR_OF_DAY, timePickerDialog.getHour());
			listener.owner.calendar.set(Calendar.MINUTE, timePickerDialog.getMinute());
			long timeMillis = listener.owner.calendar.getTimeInMillis();
			listener.owner.findItemByType(4).setTimestamp(timeMillis);
			listener.owner.settingsAdapter.notifyDataSetChanged();
			
			// An unchanged value skips the preference edit and commit.
			if(listener.owner.settingsManager.getNoDisturbStart() != timeMillis) {
				SharedPreferences.Editor editor = listener.owner.settingsManager.edit();
				listener.owner.settingsManager.setNoDisturbStart(editor, timeMillis);
				listener.owner.settingsManager.commitOrApply(editor);
			}
		}
		
		dialog.dismiss();
	}
}
