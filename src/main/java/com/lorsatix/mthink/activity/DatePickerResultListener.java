/*
 * Applies a date chosen in a date picker dialog to either the start or the end of a poll. The
 * compose activity holds each side as a millisecond field plus date and time text views. The
 * picked year, month and day replace those fields of the current value, and its time of day is
 * kept. The pair is then checked against the current time and against each other, and the
 * activity's labels are rewritten for whichever side moved. The dialog is dismissed whichever
 * button was pressed.
 */
package com.lorsatix.mthink.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.ui.view.material.app.DialogDatePicker;
import com.lorsatix.mthink.util.TaskExecutor;

import java.util.Calendar;

class DatePickerResultListener
        implements DialogInterface.OnClickListener {
    final TextView targetView;
    final Context context;
    final boolean isStartDate;

    final PollComposeActivity activity;

    DatePickerResultListener(PollComposeActivity activity, boolean isStartDate, Context context, TextView targetView) {
        this.activity = activity;
        this.isStartDate = isStartDate;
        this.context = context;
        this.targetView = targetView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Precondition: this listener is attached only to a DialogDatePicker, because the cast
        // throws ClassCastException for any other dialog.
        DialogDatePicker datePicker = (DialogDatePicker) dialog;
        // The button is matched by the OK string resource id, not by a DialogInterface constant;
        // any other value skips straight to the dismiss at the end.
        if (which == R.string.action_ok) {
            Calendar calendar = Calendar.getInstance();
            if (isStartDate) {
                // Starting from the stored start keeps its hour and minute. Example: a start of
                // 09:30 on the 1st with the 5th picked becomes 09:30 on the 5th.
                calendar.setTimeInMillis(activity.startTimeMillis);
                calendar.set(Calendar.YEAR, datePicker.getYear());
                // getMonth is passed as is into Calendar.MONTH, which counts from 0 for January.
                calendar.set(Calendar.MONTH, datePicker.getMonth());
                calendar.set(Calendar.DATE, datePicker.getDay());
                activity.startTimeMillis = calendar.getTimeInMillis();
                // a start in the past is moved to now, with the end one hour later
                if (activity.startTimeMillis < System.currentTimeMillis()) {
                    // The current time is read again and the end is rebuilt from it, replacing
                    // whatever end was set before.
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    activity.startTimeMillis = calendar.getTimeInMillis();
                    activity.startTimeText.setText(TaskExecutor.formatDateMillis(context, activity.startTimeMillis));
                    // Example: picking yesterday when it is 16:00 now gives a start of 16:00 today
                    // and an end of 17:00 today.
                    calendar.add(Calendar.HOUR_OF_DAY, 1);
                    activity.endDateText.setText(TaskExecutor.formatDate(context, calendar.getTime()));
                    activity.endTimeMillis = calendar.getTimeInMillis();
                    activity.endTimeText.setText(TaskExecutor.formatDateMillis(context, activity.endTimeMillis));
                } else if (activity.startTimeMillis > activity.endTimeMillis) {
                    calendar.add(Calendar.HOUR, 1);
                    activity.endDateText.setText(TaskExecutor.formatDate(context, calendar.getTime()));
                    activity.endTimeMillis = calendar.getTimeInMillis();
                    activity.endTimeText.setText(TaskExecutor.formatTime(context, calendar.getTime()));
                }
                // The calendar may have been moved by the adjustments above, so it is reset to the
                // final start before the target label is written.
                calendar.setTimeInMillis(activity.startTimeMillis);
                targetView.setText(TaskExecutor.formatDate(context, calendar.getTime()));
            } else {
                // Same date replacement as the start branch, keeping the end's time of day.
                calendar.setTimeInMillis(activity.endTimeMillis);
                calendar.set(Calendar.YEAR, datePicker.getYear());
                calendar.set(Calendar.MONTH, datePicker.getMonth());
                calendar.set(Calendar.DATE, datePicker.getDay());
                activity.endTimeMillis = calendar.getTimeInMillis();
                // An end in the past resets the start to now and the end to one hour after that.
                if (activity.endTimeMillis < System.currentTimeMillis()) {
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    activity.startTimeMillis = calendar.getTimeInMillis();
                    activity.startDateText.setText(TaskExecutor.formatDate(context, calendar.getTime()));
                    activity.startTimeText.setText(TaskExecutor.formatTime(context, calendar.getTime()));
                    calendar.add(Calendar.HOUR_OF_DAY, 1);
                    activity.endTimeMillis = calendar.getTimeInMillis();
                    activity.endTimeText.setText(TaskExecutor.formatDateMillis(context, activity.endTimeMillis));
                }
                // an end before the start pulls the start to one hour before the end
                if (activity.startTimeMillis > activity.endTimeMillis) {
                    // The calendar holds the final end at this point. Example: an end moved to
                    // 10:00 on a day whose start is 11:00 leaves the start at 09:00 on that day.
                    calendar.add(Calendar.HOUR, -1);
                    activity.startDateText.setText(TaskExecutor.formatDate(context, calendar.getTime()));
                    activity.startTimeMillis = calendar.getTimeInMillis();
                    activity.startTimeText.setText(TaskExecutor.formatTime(context, calendar.getTime()));
                }
                // Reset to the final end so the target label shows the end date even after the
                // start was adjusted.
                calendar.setTimeInMillis(activity.endTimeMillis);
                targetView.setText(TaskExecutor.formatDate(context, calendar.getTime()));
            }
        }
        // Reached for every button, so cancelling closes the picker without touching the stored
        // times.
        dialog.dismiss();
    }
}
