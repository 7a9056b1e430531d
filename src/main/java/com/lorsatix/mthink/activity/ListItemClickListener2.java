package com.lorsatix.mthink.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Forwards taps on agenda event entries to CalendarFragment's listener.
 */
class ListItemClickListener2 implements AdapterView.OnItemClickListener {
    final CalendarFragment owner;
    ListItemClickListener2(CalendarFragment calendarFragment) {
        owner = calendarFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CalendarFragment.AgendaItem item = (CalendarFragment.AgendaItem) parent.getItemAtPosition(position);
        // Only type 0 items are treated as EventEntry and passed on; null items, other types and a
        // missing listener all make the tap do nothing.
        if (item != null && item.getType() == 0) {
            if (owner.listener != null) {
                owner.listener.onEventSelected(owner, (CalendarFragment.EventEntry) item);
            }
        }
    }
}
