/*
 * Routes clicks on the child views of an ItemComposeEvent by view id. The all-day row is handled
 * here. The date, time and delete views are forwarded to the event's Listener, and any other id is
 * ignored.
 */
package com.lorsatix.mthink.ui.view;

import android.view.View;

import com.lorsatix.mthink.eumc.R;

class EventClickListener implements View.OnClickListener {
	
	final ItemComposeEvent event;
	
	EventClickListener(ItemComposeEvent event) {
		this.event = event;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		// Tapping anywhere on the row flips the switch. While all-day is on, both time fields are
		// disabled, the same effect as setAllDayChecked.
		if (id == R.id.layout_all_day) {	
			boolean on = !event.allDaySwitch.isChecked();
			event.allDaySwitch.setChecked(on);
			event.startTimeText.setEnabled(!on);
			event.endTimeText.setEnabled(!on);
		}
		else if (id == R.id.event_date_start_text) {
			// If no Listener is registered, these clicks are dropped without any action.
			if (event.listener != null)
				event.listener.onStartDateClick(event);
		}
		else if (id == R.id.event_time_start_text) {
			if (event.listener != null)
				event.listener.onStartTimeClick(event);
		}
		else if (id == R.id.event_date_end_text) {
			if (event.listener != null)
				event.listener.onEndDateClick(event);
		}
		else if (id == R.id.event_time_end_text) {
			if (event.listener != null)
				event.listener.onEndTimeClick(event);
		}
		else if (id == R.id.btn_attach_delete) {
			if (event.listener != null)
				event.listener.onDeleteClick(event);
		}
	}
}
