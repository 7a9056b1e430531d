/*
 * Keeps the calendar in step with the scrolled list. When the sticky header changes, the day
 * stored in that header's view holder is selected in the fragment's calendar range and the
 * calendar view is rebuilt. This is skipped when the change followed a selection made in the
 * calendar itself.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.logging.AppLog;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import java.util.Date;

class CalendarStickyHeaderListener implements StickyListHeadersListView.OnStickyHeaderChangedListener {
    final CalendarFragment owner;
    CalendarStickyHeaderListener(CalendarFragment caller){
        owner = caller;
    }

    @Override
    public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int pos, long headerId) {
        // loadPending skips exactly one header change and resets itself, so a scroll caused by a
        // calendar selection does not select the day a second time.
        if (owner.loadPending) {
            AppLog.debug("CalendarFragment", "onStickyHeaderChanged - already selected in Calendar");
            owner.loadPending = false;
            return;
        }
        // A header with no holder tag selects nothing, and only the headerId is logged.
        CalendarFragment.SectionViewHolder viewHolder = (CalendarFragment.SectionViewHolder)header.getTag();
        if (viewHolder != null) {
            CalendarFragment.DayEntry entry = viewHolder.day;
            owner.calendarRange.selectDay(new Date(entry.startMillis));
            owner.calendarView.populateLayout();
        }
        if (AppLog.fileLogEnabled) {
            AppLog.debug("CalendarFragment", "onStickyHeaderChanged - headerId=" + headerId);
        }
    }
}
