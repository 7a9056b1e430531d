/*
 * Models a seven-day range, Sunday to Saturday or Monday to Sunday depending on getFirstDayOfWeek,
 * together with a CalendarDay for each date. Selection marks the one day equal to the given date.
 * Moving forward or back shifts both ends by a week, checked against the min and max dates, and
 * rebuilds the days. The four-argument constructor gives WEEK mode, where only the min and max
 * decide if a day is enabled. The five-argument one gives MONTH mode, which also disables days
 * outside the given month.
 */
package com.lorsatix.mthink.ui.view.calendar.model;

import com.lorsatix.mthink.logging.AppLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Represents a calendar week that contains 7 days
 */
public class WeekUnit extends RangeUnit {

    /**
     * A week holds 7 days; hasNext and hasPrevious read index 6 and index 0 of this list.
     */
    private final List<CalendarDay> days = new ArrayList<CalendarDay>(7);

    /**
     * Set only by the constructors, WEEK by the four-argument one and MONTH by the five-argument
     * one; read only in isDayEnabled.
     */
    private CalendarManager.Mode mode;
    /**
     * A Calendar.MONTH value, meaningful only in MONTH mode; the four-argument constructor leaves
     * it 0.
     */
    private int month;

    public WeekUnit(Date dateInWeek, Date anchor, Date minDate, Date maxDate) {

        super(anchor, minDate, maxDate);

        // 1 is the value of Calendar.SUNDAY; any other first day of week takes the Monday branch.
        if (1 == getFirstDayOfWeek()) {
            // Sunday is first day of week
            setStartDate(withDayOfWeek(dateInWeek, Calendar.SUNDAY));
            setEndDate(withDayOfWeek(dateInWeek, Calendar.SATURDAY));
        } else {
            // Monday is first day of week
            setStartDate(withDayOfWeek(dateInWeek, Calendar.MONDAY));
            setEndDate(withDayOfWeek(dateInWeek, Calendar.SUNDAY));
        }

        if (AppLog.fileLogEnabled)
            AppLog.info("Week", "Week Construct - [1 Of Week]from=" + getStartDate().toString() + ", [7 of Week]to=" + getEndDate().toString());

        this.mode = CalendarManager.Mode.WEEK;
        // mode must be assigned before this call, because isDayEnabled reads it for every day.
        buildDays();
    }

    @Override
    public void deselect(Date date) {

        // Ignores a null date and any date before the start or after the end; the bounds are
        // inclusive.
        if (date == null || getStartDate().compareTo(date) > 0 || getEndDate().compareTo(date) < 0) {
            return;
        }

        // Clears the selection on every day, not only on the matching one.
        setCurrent(false);

        for (CalendarDay day : days) {
            day.setSelected(false);
        }
    }

    @Override
    public boolean selectDate(Date date){

        // An out-of-range date returns false without touching the days, which lets
        // MonthUnit.selectDate move on to the next week.
        if (date == null || getStartDate().compareTo(date) > 0 || getEndDate().compareTo(date) < 0) {
            return false;
        }

        setCurrent(true);

        for (CalendarDay day : days) {
            // Uses Date.equals, an exact match, so every other day in the week is deselected.
            day.setSelected(day.getDate().equals(date));
        }

        return true;
    }

    @Override
    public boolean hasNext() {

        Date maxDate = getMaxDate();

        if (maxDate == null) {
            return true;
        }

        // Strictly after: if the max equals the week's last day, there is no next week.
        return maxDate.after(days.get(6).getDate());
    }

    @Override
    public boolean hasPrevious() {

        Date minDate = getMinDate();

        if (minDate == null) {
            return true;
        }

        // Strictly before: a min equal to the week's first day blocks moving back.
        return minDate.before(days.get(0).getDate());
    }

    @Override
    public boolean moveNext() {

        // Moves forward only when hasNext allows it; both ends shift by a whole week.
        if (hasNext()) {

            // Both ends move by exactly one week, and buildDays recomputes every day's enabled
            // flag against the bounds and the mode.
            setStartDate(addWeeks(getStartDate(), 1));
            setEndDate(addWeeks(getEndDate(), 1));

            buildDays();
            return true;
        }

        return false;
    }

    @Override
    public boolean movePrevious() {

        if (hasPrevious()) {

            setStartDate(subtractWeeks(getStartDate(), 1));
            setEndDate(subtractWeeks(getEndDate(), 1));

            buildDays();
            return true;
        }

        return false;
    }

    /**
     * Steps one day at a time from the start to the end inclusive, so a Sunday-to-Saturday week
     * yields seven days.
     */
    public void buildDays() {

        days.clear();

        for (Date date = this.getStartDate(); date.compareTo(this.getEndDate()) <= 0; date = this.addDays(date, 1)) {

            calendar.setTime(date);
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            // A day is the anchor only when its Date equals the anchor exactly.
            CalendarDay day = new CalendarDay(date, dayOfWeek, date.equals(getAnchor()));
            day.setEnabled(isDayEnabled(date));

            this.days.add(day);
        }
    }

    public List<CalendarDay> getDays() {
        return days;
    }

    @Override
    public Date findFirstDateInRange(Date currentMonth) {

        // Returns the first day of the week that lies in the argument's year and month. For a week
        // running from one month into the next, asking for the later month gives its 1st. Returns
        // null if no day matches or the argument is null.
        if (currentMonth != null) {

            calendar.setTime(currentMonth);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);

            for (Date date = this.getStartDate(); date.compareTo(this.getEndDate()) <= 0; date = this.addDays(date, 1)) {

                if (AppLog.fileLogEnabled)
                    AppLog.debug("Week", "getFirstDateOfCurrentMonth - currentMonth=" + currentMonth.toString() + ", date=" + date.toString());

                calendar.setTime(date);
                int cYear = calendar.get(Calendar.YEAR);
                int cMonth = calendar.get(Calendar.MONTH);

                if (year == cYear && month == cMonth) {
                    return date;
                }
            }
        }

        return null;
    }

    /**
     * A day may be disabled because:
     * <p>
     * (1) It does not belong to the month of the MonthUnit
     * (2) It falls out of bound defined by minDate and maxDate
     *
     * @param date the date to check
     */
    private boolean isDayEnabled(Date date) {

        // Min and max are inclusive: a day equal to either stays enabled.
        Date minDate = getMinDate();
        if (minDate != null && date.before(minDate)) {
            return false;
        }

        Date maxDate = getMaxDate();
        if (maxDate != null && date.after(maxDate)) {
            return false;
        }

        // Only MONTH mode checks the month, and it compares the month value alone, not the year.
        if (mode == CalendarManager.Mode.MONTH) {
            calendar.setTime(date);
            int dateMonth = calendar.get(Calendar.MONTH);

            AppLog.debug("Week", "isDayEnabled - mMonth=" + month + ", dMonth=" + dateMonth);
            return month == dateMonth;
        }

        return true;
    }

    @Override
    public int getWeekCount() { return 1; };

    /**
     * month is a Calendar.MONTH value; days in any other month are disabled.
     */
    public WeekUnit(Date dateInWeek, Date anchor, Date minDate, Date maxDate, int month) {

        super(anchor, minDate, maxDate);

        if (1 == getFirstDayOfWeek()) {
            // Sunday is first day of week
            setStartDate(withDayOfWeek(dateInWeek, Calendar.SUNDAY));
            setEndDate(withDayOfWeek(dateInWeek, Calendar.SATURDAY));
        } else {
            // Monday is first day of week
            setStartDate(withDayOfWeek(dateInWeek, Calendar.MONDAY));
            setEndDate(withDayOfWeek(dateInWeek, Calendar.SUNDAY));
        }

        if (AppLog.fileLogEnabled)
            AppLog.info("Week", "Week Construct - [1 Of Week]from=" + getStartDate().toString() + ", [7 of Week]to=" + getEndDate().toString());

        // mode and month are set before buildDays, because isDayEnabled reads both.
        this.mode = CalendarManager.Mode.MONTH;

        // Month is the current display month
        // To check the date belongs to the current month
        this.month = month;

        buildDays();
    }
}
