/*
 * Handles taps on an event item in the feed compose screen. Date and time fields open a picker
 * dialog seeded with the item's current start or end time, and delete animates the item out of the
 * attached event list. Each picker gets its own confirm listener that holds this listener and the
 * item, so the confirm handler knows which item the choice belongs to.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.ui.view.ItemComposeEvent;
import com.lorsatix.mthink.ui.view.material.app.DialogDatePicker;
import com.lorsatix.mthink.ui.view.material.app.TimePickerDialog;

class FeedComposeEventListener implements ItemComposeEvent.Listener {

    final FeedComposeActivity activity;

    FeedComposeEventListener(FeedComposeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEndDateClick(ItemComposeEvent item) {
        DialogDatePicker picker = DialogDatePicker.show(
                activity,
                item.endTime,
                R.string.action_ok,
                R.string.action_cancel,
                new DatePickerOkListener(this, item)
        );
        picker.show();
    }

    @Override
    public void onEndTimeClick(ItemComposeEvent item) {
        TimePickerDialog timePicker = TimePickerDialog.show(
                activity, item.endTime, R.string.action_ok, R.string.action_cancel, new TimePickerClickListener(this, item));
        timePicker.show();
    }

    @Override
    public void onStartTimeClick(ItemComposeEvent item) {
        TimePickerDialog timePicker = TimePickerDialog.show(
                activity, item.startTime, R.string.action_ok, R.string.action_cancel, new TimePickerClickListener3(this, item));
        timePicker.show();
    }

    @Override
    public void onDeleteClick(ItemComposeEvent item) {
        // Removal goes through the activity, so the item leaves attachEventList with an animation
        // rather than all at once.
        activity.animateRemove(activity.attachEventList, item);
    }

    @Override
    public void onStartDateClick(ItemComposeEvent item) {
        DialogDatePicker picker = DialogDatePicker.show(
                activity,
                item.startTime,
                R.string.action_ok,
                R.string.action_cancel,
                new DatePickConfirmListener(this, item)
        );
        picker.show();
    }
}
