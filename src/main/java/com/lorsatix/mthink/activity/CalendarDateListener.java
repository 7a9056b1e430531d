/*
 * Connects CollapseCalendarView to CalendarFragment. It marks the days that have entries in the
 * fragment's daysByStart map. When a day is tapped, it collapses the calendar and moves the
 * fragment's list to that day's first row.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.view.calendar.CollapseCalendarView;

import java.util.Date;

class CalendarDateListener implements CollapseCalendarView.DateSelectionListener {
    final CalendarFragment outer;

    CalendarDateListener(CalendarFragment owner) {
        this.outer = owner;
    }

    @Override
    public boolean hasEventOn(Date date) {
        // Both methods turn the date into a key with TTTalkContent.toLong, so a day is found only
        // when that key is in daysByStart.
        long start = TTTalkContent.toLong(date.getTime());
        CalendarFragment.DayEntry entry = outer.daysByStart.get(start);
        return entry != null && !entry.isEmpty();
    }

    @Override
    public void onDateSelected(Date date) {
        outer.setCalendarExpanded(false);

        // refreshPending means the list has already moved to this day, so the flag is used up and
        // the list is left where it is.
        if (outer.refreshPending) {
            AppLog.debug("CalendarFragment", "onDateSelected - already selected in List");
            outer.refreshPending = false;
            return;
        }

        long start = TTTalkContent.toLong(date.getTime());
        CalendarFragment.DayEntry entry = outer.daysByStart.get(start);
        if (entry != null) {
            // loadPending is raised just before the list moves; a day with no entry changes
            // neither the flag nor the list.
            outer.loadPending = true;
            outer.listView.setSelection(entry.firstPosition);
        }
    }
}
