/*
 * Handles a click on one day cell. It asks the calendar view's manager to select that day. Only
 * when the selection actually changed does it redraw the calendar and then notify the date
 * listener, so a tap on the already selected day does nothing.
 */
package com.lorsatix.mthink.ui.view.calendar;

import android.view.View;

import com.lorsatix.mthink.ui.view.calendar.model.CalendarDay;

import java.util.Date;

class DayClickListener implements View.OnClickListener {

    final CollapseCalendarView calendarView;
    final CalendarDay day;

    DayClickListener(CollapseCalendarView calendarView, CalendarDay day) {
        this.calendarView = calendarView;
        this.day = day;
    }

    @Override
    public void onClick(View view) {

        Date date = day.getDate();

        if (calendarView.manager.selectDay(date)) {

            calendarView.populateLayout();

            if (calendarView.dateSelectListener != null) {
                calendarView.dateSelectListener.onDateSelected(date);
            }
        }
    }
}
