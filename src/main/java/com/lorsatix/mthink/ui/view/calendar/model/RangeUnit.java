package com.lorsatix.mthink.ui.view.calendar.model;

import com.lorsatix.mthink.logging.AppLog;

import java.util.Calendar;
import java.util.Date;

/**
 * Parent class of {@link MonthUnit} and {@link WeekUnit}
 */
public abstract class RangeUnit extends CalendarUnit {

    private Date minDate, maxDate;

    /**
     * @param anchor Anchor date
     * @param minDate Optional min date
     * @param maxDate Optional max date
     */
    protected RangeUnit(Date anchor, Date minDate, Date maxDate) {

        super(anchor);

        // Equal min and max dates are accepted; only a min date after the max date is rejected.
        if (minDate != null && maxDate != null && minDate.after(maxDate)) {
            throw new IllegalArgumentException("Min date should be before max date");
        }

        this.minDate = minDate;
        this.maxDate = maxDate;
    }

    public int getWeekInMonth(Date anchor) {

        Date unitStartDate = getStartDate();

        Date test;
        // The min date is used only when it falls after this unit's start; otherwise the anchor
        // decides the week.
        if (minDate == null || !minDate.after(unitStartDate)) {
            test = anchor;
        } else {
            test = minDate;
        }

        return computeWeekInMonth(test);
    }

    protected int computeWeekInMonth(Date date) {

        int week = 0;

        if (date != null) {

            calendar.setTime(date);
            // WEEK_OF_MONTH can be 0 for days before the month's first week. Both 0 and 1 map to
            // 0, and a null date also gives 0.
            week = calendar.get(Calendar.WEEK_OF_MONTH);

            if (week > 0) {
                week--;
            }

            if (AppLog.fileLogEnabled)
                AppLog.warn("RangeUnit", "getWeekInMonth - week=" + week + ", date=" + date.toString());
        }

        return week;
    }

    Date getFirstSelectableDate() {
        // Gives the later of the unit start and the min date.
        Date firstDate = getStartDate();

        if (minDate != null && firstDate.before(minDate)) {
            return minDate;
        }

        return firstDate;
    }

    public Date getMaxDate() {
        return maxDate;
    }

    public Date getMinDate() {
        return minDate;
    }

    /**
     * Find the first date of the range unit that lies in the given month
     * @param currentMonth A date inside the month to look for
     * @return First date, or null if none
     */
    abstract Date findFirstDateInRange(Date currentMonth);
}
