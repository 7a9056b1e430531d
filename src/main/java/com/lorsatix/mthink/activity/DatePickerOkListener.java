/*
 * Applies the date picked in a date dialog to an event being composed, then dismisses the dialog.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.ui.view.ItemComposeEvent;
import com.lorsatix.mthink.ui.view.material.app.DialogDatePicker;

import java.util.Calendar;

class DatePickerOkListener implements DialogInterface.OnClickListener {
    final FeedComposeEventListener owner;
    final ItemComposeEvent event;

    DatePickerOkListener(FeedComposeEventListener owner, ItemComposeEvent event) {
        this.owner = owner;
        this.event = event;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DialogDatePicker dp = (DialogDatePicker) dialog;
        // Only the OK action changes the event; any other button just closes the dialog.
        if (which == R.string.action_ok) {
            // Builds a test moment from the event's current start time of day and the picked year,
            // month and day, to see whether it lies in the past.
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(event.startTime);
            cal.set(Calendar.YEAR, dp.getYear());
            cal.set(Calendar.MONTH, dp.getMonth());
            cal.set(Calendar.DAY_OF_MONTH, dp.getDay());
            // A past moment resets the start to now and the end to one hour later, e.g. now 14:05
            // gives start 14:05 and end 15:05; a future date only sets the end date.
            if (cal.getTimeInMillis() < System.currentTimeMillis()) {
                cal.setTimeInMillis(System.currentTimeMillis());
                event.setStartDateTime(cal.getTimeInMillis());
                cal.add(Calendar.HOUR_OF_DAY, 1);
                event.setEndDateTime(cal.getTimeInMillis());
            } else {
                event.setEndDate(dp.getYear(), dp.getMonth(), dp.getDay());
            }
        }
        dialog.dismiss();
    }
}
