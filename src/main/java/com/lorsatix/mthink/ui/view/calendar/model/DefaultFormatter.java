/*
 * Default title and weekday formatting for the calendar. Titles show month and year through the
 * platform's locale-aware DateUtils using the application context, and weekday labels use the
 * first constructor pattern, which by default is "E" for a short weekday name.
 */
package com.lorsatix.mthink.ui.view.calendar.model;

import android.content.Context;
import android.text.format.DateUtils;

import com.lorsatix.mthink.TTTalkApplication;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DefaultFormatter implements CalendarFormatter {

    private final SimpleDateFormat weekdayFormat;
    private final SimpleDateFormat weekFormat;
    private final SimpleDateFormat titleFormat;

    public DefaultFormatter() {
        this("E", "'week' w", "MMMM yyyy");
    }

    public DefaultFormatter(String weekday, String week, String title) {
        weekdayFormat = new SimpleDateFormat(weekday);
        weekFormat = new SimpleDateFormat(week);
        titleFormat = new SimpleDateFormat(title);
    }

    @Override
    public String formatTitle(int weekCount, Date from, Date to, Date selected) {
        switch (weekCount) {
            case 1:
                long selectedId = selected.getTime();

                if (selectedId >= from.getTime() && selectedId <= to.getTime()) {
                    return formatDateTime(TTTalkApplication.appContext, selected);
                }
                return formatDateTime(TTTalkApplication.appContext, from);
            case 2:
                return formatDateTime(TTTalkApplication.appContext, from);
        }
        throw new IllegalStateException("Unknown calendar type");
    }

    private String formatDateTime(Context context, Date from) {
        // The flags give an abbreviated month name and the year, with no day of month.
        return DateUtils.formatDateTime(context, from.getTime(), DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_SHOW_YEAR);
    }

    @Override
    public String formatWeekday(Date date) {
        return weekdayFormat.format(date);
    }
}
