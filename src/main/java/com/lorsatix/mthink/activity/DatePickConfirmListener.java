/*
 * Applies the date picked in a DialogDatePicker to the event being composed, but only when the OK
 * button is pressed.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.ui.view.ItemComposeEvent;
import com.lorsatix.mthink.ui.view.material.app.DialogDatePicker;

import java.util.Calendar;

class DatePickConfirmListener implements DialogInterface.OnClickListener {
    final ItemComposeEvent event;
    final FeedComposeEventListener host;

    DatePickConfirmListener(FeedComposeEventListener feedComposeEventListener, ItemComposeEvent itemComposeEvent) {
        this.host = feedComposeEventListener;
        event = itemComposeEvent;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        DialogDatePicker dlg = (DialogDatePicker) dialogInterface;
        // The button's string resource id arrives as which. Only action_ok changes the event; any
        // other press just dismisses the dialog.
        if (i == R.string.action_ok) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(this.event.startTime);
            // Fields 1, 2 and 5 are Calendar YEAR, MONTH and DAY_OF_MONTH, so c becomes the picked
            // date at the event's current start time.
            c.set(1, dlg.getYear());
            c.set(2, dlg.getMonth());
            c.set(5, dlg.getDay());
            // A picked moment already in the past is replaced by now, with the end one hour later
            // (field 11 is HOUR_OF_DAY). For example, picking yesterday when it is 14:00 gives
            // 14:00 to 15:00 today.
            if (c.getTimeInMillis() < System.currentTimeMillis()) {
                c.setTimeInMillis(System.currentTimeMillis());
                this.event.setStartDateTime(c.getTimeInMillis());
                c.add(11, 1);
                this.event.setEndDateTime(c.getTimeInMillis());
            } else {
                this.event.setStartDate(dlg.getYear(), dlg.getMonth(), dlg.getDay());
            }
        }
        dialogInterface.dismiss();
    }
}
