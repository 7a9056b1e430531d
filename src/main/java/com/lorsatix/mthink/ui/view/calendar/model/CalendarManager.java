/*
 * Keeps a calendar's selected date, its min and max bounds, and the range on screen. That range is
 * held as a month or week unit, which is rebuilt whenever the range or mode changes. Navigation
 * moves the unit one step and re-marks the selected date in it, while activeMonth records the
 * month the view is tied to. selectDay compares a picked date with activeMonth by week or by
 * month, and then either selects it in place or steps toward it. refresh toggles between month and
 * week mode.
 */
package com.lorsatix.mthink.ui.view.calendar.model;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.util.TaskExecutor;

import java.util.Calendar;
import java.util.Date;

public class CalendarManager {

    private Calendar calendar = Calendar.getInstance();

    private final Date today;

    private CalendarFormatter formatter;

    private Date selected;
    private Date activeMonth;
    private Date minDate;
    private Date maxDate;

    private RangeUnit unit;
    private Mode mode;

    public CalendarManager(Date selected, Mode mode, Date min, Date max) {
        this(selected, mode, min, max, null);
    }

    public CalendarManager(Date selected, Mode mode, Date min, Date max, CalendarFormatter formatter) {
        today = new Date();

        // Mode is set before setRange because resetUnits reads it to choose the unit type.
        this.mode = mode;

        if (formatter == null) {
            this.formatter = new DefaultFormatter();
        } else {
            this.formatter = formatter;
        }

        setRange(selected, min, max);
    }

    public void setRange(Date selected, Date min, Date max) {

        // The fields are assigned before resetUnits, which builds the new unit from selected,
        // minDate and maxDate.
        this.selected = selected;
        this.minDate = min;
        this.maxDate = max;

        resetUnits();
        setActiveMonth(selected);
    }

    private void resetUnits() {
        if (mode == Mode.MONTH) {
            setUnit(new MonthUnit(selected, today, minDate, maxDate));
        } else {
            setUnit(new WeekUnit(selected, today, minDate, maxDate));
        }
        unit.selectDate(selected);
    }

    private void setActiveMonth(Date date) {
        activeMonth = date;

        if (AppLog.fileLogEnabled) {
            AppLog.info("CalendarManager", "setActiveMonth - activeMonth=" + TaskExecutor.formatTime(activeMonth.getTime()));
        }
    }

    /**
     * Shifts by whole weeks from the unit's start. For example, weeks = -2 anchors a new week unit
     * 14 days earlier. The mode becomes WEEK and activeMonth is left unchanged.
     */
    void shiftWeeks(int weeks) {

        Date startDate = unit.getStartDate();
        Date shiftedDate = unit.addDays(startDate, 7 * weeks);

        switchToWeek(shiftedDate);
    }

    /**
     * Runs when refresh leaves month mode. If the selected date lies within the unit's whole
     * weeks, the week is built around it and it becomes activeMonth. Otherwise the unit's start
     * becomes activeMonth and the week is built around the date findFirstDateInRange returns for
     * it.
     */
    private void applyWeekSelection() {
        if (unit.isInView(selected)) {
            switchToWeek(selected);
            setActiveMonth(selected);
        } else {
            setActiveMonth(unit.getStartDate());
            switchToWeek(unit.findFirstDateInRange(activeMonth));
        }
    }

    /**
     * Builds the month unit from activeMonth rather than the selected date, so the month shown is
     * the one the week view was tied to.
     */
    private void switchToMonth() {
        setUnit(new MonthUnit(activeMonth, today, minDate, maxDate));
        unit.selectDate(selected);
        mode = Mode.MONTH;
    }

    public String getTitle() {
        // The unit's week count is passed as the formatter's range argument, and DefaultFormatter
        // accepts only 1 and 2.
        return formatter.formatTitle(unit.getWeekCount(), unit.getStartDate(), unit.getEndDate(), selected);
    }

    public Date getSelected() {
        return selected;
    }

    public Mode getMode() {
        return mode;
    }

    public CalendarUnit getUnit() {
        return unit;
    }

    /**
     * When selected is in view, returns the week of selected if the range contains it, else the
     * range start when selected is before it, else the range end. Otherwise it returns the week of
     * the first in-range date of activeMonth.
     */
    public int getWeekOfMonth() {

        if (AppLog.fileLogEnabled) {
            AppLog.debug("CalendarManager", "getWeekOfMonth - mSelected=" + selected.toString());
            AppLog.debug("CalendarManager", "getWeekOfMonth - mFrom=" + unit.getStartDate().toString());
            AppLog.debug("CalendarManager", "getWeekOfMonth - mTo=" + unit.getEndDate().toString());
        }

        if (unit.isInView(selected)) {
            if (unit.containsDate(selected)) {
                return unit.computeWeekInMonth(selected);
            } else if (unit.getStartDate().after(selected)) {
                return unit.computeWeekInMonth(unit.getStartDate());
            } else {
                return unit.computeWeekInMonth(unit.getEndDate());
            }
        }

        if (AppLog.fileLogEnabled) {
            AppLog.debug("CalendarManager", "getWeekOfMonth - mActiveMonth=" + activeMonth.toString());
        }

        return unit.getWeekInMonth(unit.findFirstDateInRange(activeMonth));
    }

    public boolean hasPrevious() {
        return unit.hasPrevious();
    }

    public boolean hasNext() {
        return unit.hasNext();
    }

    /**
     * The unit is moved first, then selected is re-marked in the new range and activeMonth becomes
     * its start. Both steps run whether or not the move succeeded, and the unit's flag is
     * returned.
     */
    public boolean goToNext() {

        boolean moved = unit.moveNext();

        unit.selectDate(selected);
        setActiveMonth(unit.getStartDate());

        return moved;
    }

    /**
     * Works like goToNext, except that activeMonth becomes the new range's end.
     */
    public boolean goToPrevious() {

        boolean moved = unit.movePrevious();

        unit.selectDate(selected);
        setActiveMonth(unit.getEndDate());

        return moved;
    }

    public void refresh() {
        if (mode == Mode.MONTH) {
            applyWeekSelection();
        } else {
            switchToMonth();
        }
    }

    public Date addDays(Date date, int amount) {
        return unit.addDays(date, amount);
    }

    public Date withDayOfWeek(Date date, int weekDay) {
        return unit.withDayOfWeek(date, weekDay);
    }

    /**
     * Returns the beginning day of the week.
     *
     * @see Calendar#SUNDAY
     * @see Calendar#MONDAY
     * @see Calendar#TUESDAY
     * @see Calendar#WEDNESDAY
     * @see Calendar#THURSDAY
     * @see Calendar#FRIDAY
     * @see Calendar#SATURDAY
     */
    public int getFirstDayOfWeek() {
        return unit.getFirstDayOfWeek();
    }

    /**
     * Returns false when date equals the current selection (same millisecond), so selected must be
     * non-null. Otherwise every branch deselects the old day first. In week mode, the week-based
     * year and week of activeMonth and date decide between the next week, the previous week, or
     * selecting in place. In month mode, year and month decide the same way. Each move calls the
     * unit's step once.
     */
    public boolean selectDay(Date date) {
        if (!selected.equals(date)) {
            if (mode == Mode.WEEK) {

                calendar.setTime(activeMonth);
                int ActiveMonthYear = getWeekBasedYear(calendar);
                int ActiveMonthweek = calendar.get(Calendar.WEEK_OF_YEAR);

                calendar.setTime(date);
                int selectedYear = getWeekBasedYear(calendar);
                int selectedWeek = calendar.get(Calendar.WEEK_OF_YEAR);

                if ((((ActiveMonthYear == selectedYear && ActiveMonthweek < selectedWeek) || (ActiveMonthYear < selectedYear)))) {
                    unit.deselect(selected);
                    selected = date;

                    com.lorsatix.mthink.logging.AppLog.debug("CalendarManager", "selectDay - [NEXT]");

                    goToNext();
                } else if (((ActiveMonthYear == selectedYear && ActiveMonthweek > selectedWeek) || (ActiveMonthYear > selectedYear))) {
                    unit.deselect(selected);
                    selected = date;

                    com.lorsatix.mthink.logging.AppLog.debug("CalendarManager", "selectDay - [PREV]");

                    goToPrevious();
                } else {
                    unit.deselect(selected);
                    selected = date;
                    unit.selectDate(selected);
                    // Within the same week, activeMonth follows the new date; in the same-month
                    // case of month mode it stays put.
                    setActiveMonth(date);
                }
            } else {

                calendar.setTime(activeMonth);
                int ActiveMonthYear = calendar.get(Calendar.YEAR);
                int ActiveMonthMonth = calendar.get(Calendar.MONTH);

                calendar.setTime(date);
                int selectedYear = calendar.get(Calendar.YEAR);
                int selectedMonth = calendar.get(Calendar.MONTH);

                if (ActiveMonthMonth == selectedMonth && ActiveMonthYear == selectedYear) {
                    unit.deselect(selected);
                    selected = date;
                    unit.selectDate(selected);
                } else if ((ActiveMonthYear == selectedYear && ActiveMonthMonth > selectedMonth)
                        || (ActiveMonthYear > selectedYear)) {
                    unit.deselect(selected);
                    selected = date;
                    goToPrevious();
                } else {
                    unit.deselect(selected);
                    selected = date;
                    goToNext();
                }
            }
            return true;
        }
        return false;
    }

    public CalendarFormatter getFormatter() {
        return formatter;
    }

    /**
     * A null unit is ignored and the previous one is kept.
     */
    void setUnit(RangeUnit unit) {
        if (unit != null) {
            this.unit = unit;
        }
    }

    /**
     * Gives the year a week belongs to. A December day in week 1 counts toward the next year, and
     * a January day in week 51 or later counts toward the previous one. This lets a week that
     * spans New Year compare as one week.
     */
    private static int getWeekBasedYear(Calendar c) {
        int year = c.get(Calendar.YEAR);
        int week = c.get(Calendar.WEEK_OF_YEAR);
        int month = c.get(Calendar.MONTH);
        if (month == Calendar.DECEMBER && week == 1) {
            return year + 1;
        }
        if (month == Calendar.JANUARY && week > 50) {
            return year - 1;
        }
        return year;
    }

    private void switchToWeek(Date date) {
        setUnit(new WeekUnit(date, today, minDate, maxDate));
        unit.selectDate(selected);
        mode = Mode.WEEK;
    }

    public enum Mode {
        MONTH, WEEK
    }
}
