/*
 * One-shot pre-draw listener for the expanded setup. It removes itself and takes the measured
 * heights as the animations' start. It then pins the views to monthAnimation's end height and
 * marks the state animating.
 */
package com.lorsatix.mthink.ui.view.calendar.model;

import android.view.ViewTreeObserver;

class CollapsePreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final CalendarState state;

    CollapsePreDrawListener(CalendarState state) {
        this.state = state;
    }

    @Override
    public boolean onPreDraw() {

        state.calendarView.getViewTreeObserver().removeOnPreDrawListener(this);

        state.monthAnimation.setFromHeight(state.calendarView.getHeight());
        state.weeksAnimation.setFromHeight(state.weeksView.getHeight());

        // Keep the previous height after the new heights were measured
        state.calendarView.getLayoutParams().height = state.monthAnimation.getToHeight();
        state.weeksView.getLayoutParams().height = state.monthAnimation.getToHeight();

        state.setAnimating(true);

        // Returning false cancels this draw pass, so the frame at the newly measured size is not
        // drawn.
        return false;
    }
}
