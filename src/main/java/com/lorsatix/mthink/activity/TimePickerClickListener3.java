/*
 * Applies a time picked in the dialog to the event being composed, keeping the date of its current
 * start time. A picked time earlier than now moves the start to now and the end one hour later.
 * Otherwise only the start's hour and minute are set. The dialog is dismissed for any button.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.ui.view.ItemComposeEvent;
import com.lorsatix.mthink.ui.view.material.app.TimePickerDialog;

import java.util.Calendar;

class TimePickerClickListener3 implements DialogInterface.OnClickListener {

    final FeedComposeEventListener owner;
    final ItemComposeEvent event;

    TimePickerClickListener3(final FeedComposeEventListener that, ItemComposeEvent item) {
        owner = that;
        event = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TimePickerDialog timeDialog = (TimePickerDialog)dialog;

        if (which == R.string.action_ok) {
            Calendar cal = Calendar.getInstance();
            // The date, seconds and milliseconds come from the event's current start, and only the
            // hour and minute are replaced.
            cal.setTimeInMillis(event.startTime);
            cal.set(Calendar.HOUR_OF_DAY, timeDialog.getHour());
            cal.set(Calendar.MINUTE, timeDialog.getMinute());

            // For example, with a start day of today, a picked time of 08:30 and a current time of
            // 10:00, the start becomes 10:00 and the end becomes 11:00.
            if (cal.getTimeInMillis() < System.currentTimeMillis()) {
                cal.setTimeInMillis(System.currentTimeMillis());
                event.setStartDateTime(cal.getTimeInMillis());

                cal.add(Calendar.HOUR_OF_DAY, 1);
                event.setEndDateTime(cal.getTimeInMillis());
            }
            else {
                // A time that is not in the past changes only the start, and the end is left as it
                // was.
                event.setStartTime(timeDialog.getHour(), timeDialog.getMinute());
            }
        }
        dialog.dismiss();
    }
}
