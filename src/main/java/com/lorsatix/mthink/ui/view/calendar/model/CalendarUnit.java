/*
 * Base for a span of dates shown by the calendar, holding an anchor date, start and end bounds set
 * by subclasses, and a current flag. All date helpers share one protected Calendar: each sets its
 * time, changes a field and returns a new Date. As a result, getYear and getMonth reflect whatever
 * date the last helper left in the calendar. Subclasses supply selection, week count and stepping.
 */
package com.lorsatix.mthink.ui.view.calendar.model;

import com.lorsatix.mthink.logging.AppLog;

import java.util.Calendar;
import java.util.Date;

public abstract class CalendarUnit {

    protected Calendar calendar = Calendar.getInstance();

    private final Date anchor;

    private Date startDate;
    private Date endDate;

    private boolean current;

    protected CalendarUnit(Date anchor) {
        this.anchor = anchor;
    }

    protected void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    protected void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    protected void setCurrent(boolean isCurrent) {
        current = isCurrent;
    }

    public abstract void deselect(Date date);

    public abstract boolean selectDate(Date date);

    public boolean isCurrent() {
        return current;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public Date getAnchor() {
        return anchor;
    }

    /**
     * Inclusive at both ends, so a date equal to startDate or endDate is contained.
     */
    public boolean containsDate(Date date) {
        if (startDate.after(date) || endDate.before(date)) {
            return false;
        } else {
            return true;
        }
    }

    public abstract int getWeekCount();

    /**
     * Adding WEEK_OF_MONTH shifts the date by seven days per unit and carries across month and
     * year ends.
     */
    public Date addWeeks(Date date, int amount) {
        calendar.setTime(date);
        calendar.add(Calendar.WEEK_OF_MONTH, amount);
        return calendar.getTime();
    }

    public Date subtractWeeks(Date date, int amount) {
        return addWeeks(date, 0 - amount);
    }

    public Date addDays(Date date, int amount) {
        calendar.setTime(date);
        calendar.add(Calendar.DATE, amount);
        return calendar.getTime();
    }

    public Date subtractDays(Date date, int amount) {
        return addDays(date, 0 - amount);
    }

    /**
     * The calendar is lenient by default, so a day past the month's length spills over; for
     * example, day 31 in a 30-day month gives the 1st of the next month.
     */
    public Date withDayOfMonth(Date date, int day) {
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        return calendar.getTime();
    }

    /**
     * Moves to the given weekday within the same week, as bounded by the calendar's first day of
     * week, and keeps the time of day.
     */
    public Date withDayOfWeek(Date date, int day) {
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_WEEK, day);
        return calendar.getTime();
    }

    public int getFirstDayOfWeek() {
        return calendar.getFirstDayOfWeek();
    }

    public int getYear() {
        return calendar.get(Calendar.YEAR);
    }

    public int getMonth() {
        return calendar.get(Calendar.MONTH);
    }

    /**
     * After day 1 is set, getActualMaximum gives that month's length, for example 29 for a leap
     * February.
     */
    public Date getMonthEnd(Date date) {
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return calendar.getTime();
    }

    public abstract boolean hasNext();

    public abstract boolean hasPrevious();

    public abstract boolean moveNext();

    public abstract boolean movePrevious();

    /**
     * Widens the range to whole weeks before an inclusive test. With Sunday first, start moves
     * back to its Sunday and end forward to its Saturday; otherwise start moves to Monday and end
     * to Sunday. For example, with Sunday first, a Wednesday-to-Tuesday unit covers the Sunday
     * before through the Saturday after.
     */
    public boolean isInView(Date date) {
        {
            boolean isIn;
            if (calendar.getFirstDayOfWeek() == 1) {
                calendar.setTime(startDate);
                calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);

                Date startDate = calendar.getTime();

                calendar.setTime(endDate);
                calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);

                Date endDate = calendar.getTime();

                    isIn = !startDate.after(date) && !endDate.before(date);

                if (AppLog.fileLogEnabled) {
                    AppLog.info("CalendarUnit", "isInView - isIn=" + isIn);
                }
            } else {
                calendar.setTime(startDate);
                calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

                Date startDate = calendar.getTime();

                calendar.setTime(endDate);
                calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);

                Date endDate = calendar.getTime();

                    isIn = !startDate.after(date) && !endDate.before(date);

                if (AppLog.fileLogEnabled) {
                    AppLog.info("CalendarUnit", "isInView - isIn=" + isIn);
                }
            }

            return isIn;
        }
    }

    /**
     * Because it uses instanceof, different subclasses can be equal when anchor, bounds and
     * current flag match; the calendar is not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CalendarUnit)) {
            return false;
        }

        CalendarUnit unit = (CalendarUnit) o;

        if (current != unit.current) {
            return false;
        }
        if (!startDate.equals(unit.startDate)) {
            return false;
        }
        if (!endDate.equals(unit.endDate)) {
            return false;
        }
        return anchor.equals(unit.anchor);
    }

    @Override
    public int hashCode() {
        int result = anchor.hashCode();
        result = 31 * result + startDate.hashCode();
        result = 31 * result + endDate.hashCode();
        result = 31 * result + (current ? 1 : 0);
        return result;
    }
}
