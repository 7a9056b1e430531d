/*
 * One-shot pre-draw listener for the collapsed setup. It removes itself, takes the measured
 * heights as the animations' end and pins both views back to the month start height. Last, it
 * builds the week animations and marks the state animating.
 */
package com.lorsatix.mthink.ui.view.calendar.model;

import android.view.ViewTreeObserver;

class ExpandPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final CalendarState state;

    ExpandPreDrawListener(CalendarState state) {
        this.state = state;
    }

    @Override
    public boolean onPreDraw() {

        state.calendarView.getViewTreeObserver().removeOnPreDrawListener(this);

        state.monthAnimation.setToHeight(state.calendarView.getHeight());
        state.weeksAnimation.setToHeight(state.weeksView.getHeight());

        // Keep the start height after the new heights were measured
        state.calendarView.getLayoutParams().height = state.monthAnimation.getFromHeight();
        state.weeksView.getLayoutParams().height = state.monthAnimation.getFromHeight();

        // Must run after the end heights are set, because createWeekAnimations reads
        // weeksAnimation.getToHeight() to compute each row's share.
        state.createWeekAnimations();
        state.setAnimating(true);

        return false;
    }
}
