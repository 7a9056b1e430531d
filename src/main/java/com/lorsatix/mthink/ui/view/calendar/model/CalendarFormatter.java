package com.lorsatix.mthink.ui.view.calendar.model;

import java.util.Date;

public interface CalendarFormatter {

    /**
     * Given a Date, format the title in your preferred way
     *
     * @param range the unit's type value, 1 or 2
     * @param from  the start date of the current range
     * @param to    the end date of the current range
     * @param today the selected date
     * @return a formatted title
     */
    String formatTitle(int range, Date from, Date to, Date today);

    /**
     * For DefaultFormatter, the week count passed to formatTitle must be 1 or 2; any other value
     * throws IllegalStateException.
     */
    String formatWeekday(Date weekday);
}
