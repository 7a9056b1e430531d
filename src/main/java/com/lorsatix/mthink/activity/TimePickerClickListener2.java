/*
 * Applies the time picked in the time picker dialog as the end of the no-disturb period. Only the
 * OK button, whose which value is compared with the action_ok string resource id, sets the hour
 * and minute on the owner's calendar, updates the settings item of type 5 and refreshes its
 * adapter, and saves the time when it changed. Every button closes the dialog.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.ui.view.material.app.TimePickerDialog;

import java.util.Calendar;

class TimePickerClickListener2 implements DialogInterface.OnClickListener {

    final SettingsItemClickListener listener;

    TimePickerClickListener2(SettingsItemClickListener listener) {

        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        TimePickerDialog picker = (TimePickerDialog) dialog;
        if (which == R.string.action_ok) {
            listener.owner.calendar.set(Calendar.HOUR_OF_DAY, picker.getHour());
            listener.owner.calendar.set(Calendar.MINUTE, picker.getMinute());

            // Only hour and minute are replaced, so the date part comes from whatever the calendar
            // already holds.
            long calctime = listener.owner.calendar.getTimeInMillis();
            listener.owner.findItemByType(5).setTimestamp(calctime);
            listener.owner.settingsAdapter.notifyDataSetChanged();

            long savetime = listener.owner.settingsManager.getNoDisturbEnd();
            // The preference is written only when the new time differs from the saved end time,
            // which skips a needless commit when the same time is picked again.
            if (savetime != calctime) {
                SharedPreferences.Editor editor = listener.owner.settingsManager.edit();
                listener.owner.settingsManager.setNoDisturbEnd(editor, calctime);
                listener.owner.settingsManager.commitOrApply(editor);
            }
        }

        dialog.dismiss();
    }
}
