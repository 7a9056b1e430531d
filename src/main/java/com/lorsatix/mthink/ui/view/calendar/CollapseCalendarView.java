/*
 * A vertical calendar view made of a header row, a row of weekday names and a column of week rows,
 * built in code. It keeps no calendar state of its own. Each rebuild in populateLayout reads the
 * title, navigation limits and current unit from the CalendarManager, and the listener only marks
 * which days have events. The header's buttons and title change the manager and then rebuild, so
 * setCalendarManager must be called before anything is shown.
 */
package com.lorsatix.mthink.ui.view.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.ui.view.calendar.model.CalendarDay;
import com.lorsatix.mthink.ui.view.calendar.model.CalendarManager;
import com.lorsatix.mthink.ui.view.calendar.model.CalendarUnit;
import com.lorsatix.mthink.ui.view.calendar.model.MonthUnit;
import com.lorsatix.mthink.ui.view.calendar.model.WeekUnit;

import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * A calendar that shows either one week or the whole month of its CalendarManager. The title
 * switches between the two; the arrows move to the previous or next week or month; a tap on a day
 * selects it and tells the listener.
 */
public class CollapseCalendarView extends LinearLayout {

    /**
     * hasEventOn is asked once for every day cell on each rebuild, so it should answer quickly.
     */
    public interface DateSelectionListener {
        boolean hasEventOn(Date date);
        void onDateSelected(Date date);
    }

    /**
     * Null until setCalendarManager; every handler and public method checks for this.
     */
    CalendarManager manager;
    DateSelectionListener dateSelectListener;

    private final TextView titleView;
    private final Button previousButton;
    private final Button nextButton;
    private final LinearLayout weekdaysView;
    private final LinearLayout weeksView;

    public CollapseCalendarView(Context context) {
        this(context, null);
    }

    public CollapseCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        // Previous button, title and next button; the title takes the width left between the two
        // buttons.
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        previousButton = new Button(context);
        previousButton.setText("<");
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        nextButton = new Button(context);
        nextButton.setText(">");
        header.addView(previousButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        header.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1F));
        header.addView(nextButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        weekdaysView = new LinearLayout(context);
        weekdaysView.setOrientation(HORIZONTAL);
        addView(weekdaysView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        weeksView = new LinearLayout(context);
        weeksView.setOrientation(VERTICAL);
        addView(weeksView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (manager != null) {
                    // In week mode a title tap asks for the month, and in any other mode it asks
                    // for the week.
                    setExpanded(manager.getMode() == CalendarManager.Mode.WEEK);
                }
            }
        });
        previousButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // goToPrevious reports whether it moved; the view is rebuilt only then.
                if (manager != null && manager.goToPrevious()) {
                    populateLayout();
                }
            }
        });
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (manager != null && manager.goToNext()) {
                    populateLayout();
                }
            }
        });
    }

    public void setCalendarManager(CalendarManager manager) {
        this.manager = manager;
        populateLayout();
    }

    public CalendarManager getManager() {
        return manager;
    }

    public void setListener(DateSelectionListener listener) {
        dateSelectListener = listener;
        // Rebuilt so the event marks come from the new listener.
        populateLayout();
    }

    public LinearLayout getWeeksView() {
        return weeksView;
    }

    public Date getSelectedDate() {
        return manager != null ? manager.getSelected() : null;
    }

    /**
     * Shows the whole month (true) or only the selected week (false).
     */
    public void setExpanded(boolean expanded) {
        // Stops when the manager is already in the asked mode; for example, month mode with
        // expanded true returns here.
        if (manager == null || (manager.getMode() == CalendarManager.Mode.MONTH) == expanded) {
            return;
        }
        // The view passes no mode to the manager; populateLayout draws whatever unit the manager
        // holds after the refresh.
        manager.refresh();
        populateLayout();
    }

    /**
     * Builds the title, the weekday names and the day cells again from the manager.
     */
    public void populateLayout() {
        // Rows are cleared first so that a rebuild never adds to old cells, and they stay empty
        // when there is no manager.
        weekdaysView.removeAllViews();
        weeksView.removeAllViews();
        if (manager == null) {
            return;
        }

        titleView.setText(manager.getTitle());
        previousButton.setEnabled(manager.hasPrevious());
        nextButton.setEnabled(manager.hasNext());

        CalendarUnit unit = manager.getUnit();
        List<WeekUnit> weeks;
        // A month unit gives its list of weeks; any other unit must be a WeekUnit and is drawn as
        // one row.
        if (unit instanceof MonthUnit) {
            weeks = ((MonthUnit) unit).getWeeks();
        } else {
            weeks = Collections.singletonList((WeekUnit) unit);
        }
        // With no weeks, only the title and button states are updated.
        if (weeks.isEmpty()) {
            return;
        }

        // The weekday names come from the first week's own dates, so each name lines up with the
        // column of cells below it.
        for (CalendarDay day : weeks.get(0).getDays()) {
            TextView name = new TextView(getContext());
            name.setGravity(Gravity.CENTER);
            name.setText(manager.getFormatter().formatWeekday(day.getDate()));
            weekdaysView.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1F));
        }

        for (WeekUnit week : weeks) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            for (CalendarDay day : week.getDays()) {
                TextView cell = new TextView(getContext());
                cell.setGravity(Gravity.CENTER);
                // Every cell gets the same minimum height from resources, so the rows stay even.
                cell.setMinHeight(getResources().getDimensionPixelSize(R.dimen.calendar_day_height));
                cell.setBackgroundResource(R.drawable.calendar_day_background);
                cell.setText(day.getLabel());
                cell.setEnabled(day.isEnabled());
                cell.setSelected(day.isSelected());
                // A cell is activated only when there is a listener and it reports an event on
                // that day.
                cell.setActivated(dateSelectListener != null && dateSelectListener.hasEventOn(day.getDate()));
                // Disabled days get no click handler, so tapping them does nothing.
                if (day.isEnabled()) {
                    cell.setOnClickListener(new DayClickListener(this, day));
                }
                // A width of zero with weight 1 gives each day an equal share of the row.
                row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1F));
            }
            weeksView.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
