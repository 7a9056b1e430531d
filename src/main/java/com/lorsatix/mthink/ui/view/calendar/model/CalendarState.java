/*
 * Sets up height animations for the month view and the weeks container, then finishes them on the
 * next pre-draw from the measured sizes. The constructor picks a branch from expanding. Each
 * branch builds two HeightAnimations covering the whole 0 to 1 progress range that applyProgress
 * passes in. It then registers a one-shot pre-draw listener that fills in the missing end height
 * and marks the state animating. animate posts AnimationEndTask to finish the run.
 */
package com.lorsatix.mthink.ui.view.calendar.model;

import android.view.View;

import com.lorsatix.mthink.ui.view.calendar.CollapseCalendarView;
import com.lorsatix.mthink.ui.view.calendar.animation.CalendarAnimation;
import com.lorsatix.mthink.ui.view.calendar.animation.HeightAnimation;
import com.lorsatix.mthink.ui.view.calendar.animation.NoOpAnimation;

/**
 * Basic CalendarState, animating the calendar between MONTH mode and WEEK mode
 */
public class CalendarState extends CollapseState {

    public CalendarState(CollapseCalendarView calendarView, int selectedWeekIndex, boolean expanding) {
        super(calendarView, selectedWeekIndex, expanding);

        if (!expanding) {
            setupCollapsed();
        } else {
            setupExpanded();
        }
    }

    private void setupCollapsed() {
        // Not expanding: the current heights are the start, and 0 is the end until
        // ExpandPreDrawListener sets the measured height.
        monthAnimation = new HeightAnimation(calendarView.getHeight(), 0);
        monthAnimation.setView(calendarView);
        monthAnimation.setStart(0F);
        monthAnimation.setDuration(1F);

        weeksAnimation = new HeightAnimation(weeksView.getHeight(), 0);
        weeksAnimation.setView(weeksView);
        weeksAnimation.setStart(0F);
        weeksAnimation.setDuration(1F);

        calendarView.getViewTreeObserver().addOnPreDrawListener(new ExpandPreDrawListener(this));
    }

    private void setupExpanded() {
        // Expanding: the current heights become the end, and CollapsePreDrawListener replaces the
        // 0 start with the measured height.
        monthAnimation = new HeightAnimation(0, calendarView.getHeight());
        monthAnimation.setView(calendarView);
        monthAnimation.setStart(0F);
        monthAnimation.setDuration(1F);

        weeksAnimation = new HeightAnimation(0, weeksView.getHeight());
        weeksAnimation.setView(weeksView);
        weeksAnimation.setStart(0F);
        weeksAnimation.setDuration(1F);

        createWeekAnimations();

        calendarView.getViewTreeObserver().addOnPreDrawListener(new CollapsePreDrawListener(this));
    }

    /**
     * Posts the task that finishes the animation
     */
    @Override
    public void animate(boolean notifyManager) {
        calendarView.post(new AnimationEndTask(this, notifyManager));
    }

    /**
     * Gives each week row its own animation; the selected row gets a no-op and stays visible. Each
     * row's top and height are read before the row is set to GONE. Example: weeks end height 300,
     * rows of 50, selected index 2. Then space is 250, rows 0 and 1 start at 0 and 0.2, and rows
     * 3, 4 and 5 start at (150-50)/250 = 0.4, then 0.6 and 0.8. Each lasts 0.2, so together they
     * fill the range.
     */
    final void createWeekAnimations() {

        int count = weeksView.getChildCount();
        animations = new CalendarAnimation[count];

        for (int i = 0; i < count; i++) {

            CalendarAnimation animation;
            View child = weeksView.getChildAt(i);

            int selectedWeekIndex = getSelectedWeekIndex();

            if (i == selectedWeekIndex) {
                animation = new NoOpAnimation();
            } else {

                // Animate the height of every week other than the selected one
                animation = new HeightAnimation(0, child.getHeight());

                // Start and duration are fractions of the weeks' height without this week
                int space = weeksAnimation.getToHeight() - child.getHeight();

                if (i < selectedWeekIndex) {
                    animation.setStart(child.getTop() * 1F / space);
                } else {
                    animation.setStart((child.getTop() - child.getHeight()) * 1F / space);
                }

                animation.setDuration(child.getHeight() * 1F / space);

                child.setVisibility(View.GONE);
            }

            animation.setView(child);
            animations[i] = animation;
        }
    }
}
