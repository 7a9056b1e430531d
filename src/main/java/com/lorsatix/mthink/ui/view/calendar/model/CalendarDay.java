/*
 * Holds the state of one day cell in the calendar grid: its date, its position index and whether
 * it falls inside the shown month. It also holds selected, enabled and visible flags; a new day
 * starts unselected, enabled and visible.
 */
package com.lorsatix.mthink.ui.view.calendar.model;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CalendarDay {

    /**
     * The pattern "d" gives the day of month without padding, so the fifth renders as "5"; every
     * day shares this one formatter.
     */
    private static final SimpleDateFormat dayFormat = new SimpleDateFormat("d");

    private final Date date;

    private boolean selected;
    private boolean inMonth;
    private boolean enabled;
    private boolean visible;

    private int index;

    public CalendarDay(Date date, int index, boolean inMonth) {
        this.date = date;
        this.index = index;
        this.inMonth = inMonth;

        enabled = true;
        visible = true;
    }

    public Date getDate() {
        return date;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public int getIndex() {
        return index;
    }

    public String getLabel() {
        return dayFormat.format(date);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Compares date, inMonth, selected and enabled only. Index and visible are ignored, so two
     * cells for the same date with the same flags are equal wherever they sit.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || CalendarDay.class != o.getClass()) {
            return false;
        }

        CalendarDay that = (CalendarDay) o;

        if (enabled != that.enabled) {
            return false;
        }
        if (selected != that.selected) {
            return false;
        }
        if (inMonth != that.inMonth) {
            return false;
        }
        return date.equals(that.date);
    }

    /**
     * Hashes the same four fields that equals compares, so setting selected or enabled changes a
     * day's hash.
     */
    @Override
    public int hashCode() {
        int result = date.hashCode();

        result = 31 * result + (inMonth ? 1 : 0);
        result = 31 * result + (selected ? 1 : 0);
        result = 31 * result + (enabled ? 1 : 0);

        return result;
    }
}
