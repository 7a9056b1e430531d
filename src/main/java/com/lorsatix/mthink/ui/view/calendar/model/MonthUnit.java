/*
 * Models one month as a range from its first to its last day, together with the WeekUnits that
 * cover it. Selecting a date passes it to the weeks and records which week accepted it. Moving
 * forward or back shifts the range by a whole month, checked against the min and max dates by year
 * and month only, and rebuilds the weeks. The shared calendar field is scratch space: each method
 * sets its time before reading fields from it.
 */
package com.lorsatix.mthink.ui.view.calendar.model;

import com.lorsatix.mthink.logging.AppLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Represents a full calendar month, built from its weeks
 */
public class MonthUnit extends RangeUnit {

    /**
     * Cleared and refilled in place by buildWeeks; getWeeks hands out this same list, so callers
     * see each rebuild.
     */
    private final List<WeekUnit> weeks = new ArrayList<WeekUnit>();

    /**
     * -1 means no week is selected; otherwise it is the index in weeks of the week that accepted
     * the date.
     */
    private int selectedWeek = -1;
    /**
     * Any date inside the displayed month; only its year and month are used, to step months and to
     * tell the weeks which days belong.
     */
    private Date currentMonth;

    /**
     * @param currentMonth A date inside the month to represent
     * @param anchor Anchor date
     * @param minDate Optional min date
     * @param maxDate Optional max date
     */
    protected MonthUnit(Date currentMonth, Date anchor, Date minDate, Date maxDate) {

        super(anchor, minDate, maxDate);

        // The start is the 1st and the end is the month's last day; buildWeeks below depends on
        // both.
        setStartDate(withDayOfMonth(currentMonth, 1));
        setEndDate(getMonthEnd(currentMonth));

        this.currentMonth = currentMonth;

        buildWeeks();
    }

    @Override
    public void deselect(Date date) {

        if (AppLog.fileLogEnabled)
            AppLog.debug("Month", "deselect - deselect, date=" + date);

        // Ignores a null date, a month not marked current, and dates for which isInView is false.
        if (date == null || !isCurrent() || !isInView(date)) {
            return;
        }

        // Every week is checked; a current week that contains the date clears the month's
        // selection index and current flag, then deselects its own days.
        for (WeekUnit week : weeks) {
            if (week.isCurrent() && week.containsDate(date) ) {
                selectedWeek = -1;
                setCurrent(false);
                week.deselect(date);
            }
        }
    }

    @Override
    public boolean selectDate(Date date) {

        if (AppLog.fileLogEnabled)
            AppLog.debug("Month", "select - select, date=" + date.toString());

        int size = weeks.size();

        // Weeks are tried in order, and the first that accepts the date wins; weeks after it are
        // not visited.
        for (int i = 0; i < size; i++) {
            WeekUnit week = weeks.get(i);

            if (week.selectDate(date)) {
                selectedWeek = i;
                setCurrent(true);
                return true;
            }
        }

        // No week accepted the date; selectedWeek and the current flag are left as they were.
        return false;
    }

    @Override
    public boolean hasNext() {

        // A null max means there is no upper bound.
        Date maxDate = getMaxDate();
        if (maxDate == null) {
            return true;
        }

        calendar.setTime(maxDate);
        int maxYear = calendar.get(Calendar.YEAR);
        int maxMonth = calendar.get(Calendar.MONTH);

        calendar.setTime(getEndDate());
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);

        // Compares year, then month, ignoring the day. With the end in March and the max in April
        // of the same year the result is true; with the max in March it is false.
        return maxYear > year || (maxYear == year && maxMonth > month);
    }

    @Override
    public boolean hasPrevious() {

        Date minDate = getMinDate();
        if (minDate == null) {
            return true;
        }

        calendar.setTime(minDate);
        int minYear = calendar.get(Calendar.YEAR);
        int minMonth = calendar.get(Calendar.MONTH);

        calendar.setTime(getStartDate());
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);

        // Same year-then-month test against the min date: a min in the start's own month blocks
        // moving back.
        return minYear < year || (minYear == year && minMonth < month);
    }

    @Override
    public boolean moveNext() {

        // Moves only when hasNext allows it. The day after the end is the 1st of the next
        // month. Calendar.add clamps the day, so 31 January plus one month gives the last day of
        // February.
        if (hasNext()) {
            setStartDate(addDays(getEndDate(), 1));
            setEndDate(getMonthEnd(getStartDate()));
            calendar.setTime(currentMonth);
            calendar.add(Calendar.MONTH, 1);
            currentMonth = calendar.getTime();

            buildWeeks();
            return true;
        }

        return false;
    }

    @Override
    public boolean movePrevious() {

        if (hasPrevious()) {
            // The day before the 1st is the previous month's last day, and moving that to day 1
            // gives the previous month's start; for example 1 March goes to the end of February,
            // then 1 February.
            setStartDate(withDayOfMonth(subtractDays(getStartDate(), 1), 1));
            setEndDate(getMonthEnd(getStartDate()));
            calendar.setTime(currentMonth);
            calendar.add(Calendar.MONTH, -1);
            currentMonth = calendar.getTime();

            buildWeeks();
            return true;
        }

        return false;
    }

    /**
     * The first week begins at withDayOfWeek of the start for the configured first weekday. Weeks
     * are added while a week's first date is not after the end date, and i == 0 guarantees at
     * least one. Example, Monday-first, 30-day month starting on a Wednesday: if the first week
     * begins on the Monday before the 1st, weeks start at days -1, 6, 13, 20 and 27. The next
     * would be 34, past day 30, so 5 weeks are built.
     */
    public void buildWeeks() {

        int i = 0;
        Date date;

        // The rebuilt month is marked not current, since the fresh weeks have no selected day.
        setCurrent(false);
        weeks.clear();
        date = withDayOfWeek(getStartDate(), getFirstDayOfWeek());

        if (AppLog.fileLogEnabled)
            AppLog.debug("Month", "build - From=" + getStartDate().toString() + ", first week date=" + date.toString());

        // Weeks use the month to tell which of their days belong to it
        calendar.setTime(currentMonth);
        // The Calendar.MONTH value of the displayed month, given to each week so it can disable
        // days of neighbouring months.
        int month = calendar.get(Calendar.MONTH);

        while (i == 0 || getEndDate().compareTo(date) >= 0) {

            if (AppLog.fileLogEnabled)
                AppLog.info("Month","build - addWeek, i=" + i + ", date=" + date.toString());

            // The five-argument constructor puts the week in MONTH mode.
            weeks.add(new WeekUnit(date, getAnchor(), getMinDate(), getMaxDate(), month));

            // Increase week count
            i++;
            date = addWeeks(date, 1);
        }

    }

    public List<WeekUnit> getWeeks() {
        return weeks;
    }


    @Override
    Date findFirstDateInRange(Date currentMonth) {

        // Returns the first selectable date only when it falls in the same year and month as the
        // argument; otherwise, and for a null argument, returns null.
        if (currentMonth != null) {

            calendar.setTime(currentMonth);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);

            Date from = getFirstSelectableDate();
            calendar.setTime(from);
            int cYear = calendar.get(Calendar.YEAR);
            int cMonth = calendar.get(Calendar.MONTH);

            if (AppLog.fileLogEnabled)
                AppLog.debug("Month", "getFirstDateOfCurrentMonth - currentMonth=" + currentMonth.toString() + ", from=" + from.toString());

            if (year == cYear && month == cMonth) {
                return from;
            }
        }

        return null;
    }

    @Override
    public int getWeekCount() { return 2; };
}
