/*
 * Runs after the calendar's collapse or expand animation ends; CalendarState.animate posts it to
 * the calendar view. It sets both views back to wrap-content height and finishes every week
 * animation. When notifyManager is set, it also updates the manager and repopulates the layout.
 */
package com.lorsatix.mthink.ui.view.calendar.model;

import android.view.ViewGroup;

import com.lorsatix.mthink.ui.view.calendar.animation.CalendarAnimation;

/**
 * Performed right after the animation ends.
 */
class AnimationEndTask implements Runnable {

    final boolean notifyManager;

    final CalendarState state;

    AnimationEndTask(CalendarState state, boolean notifyManager) {

        this.state = state;
        this.notifyManager = notifyManager;
    }

    @Override
    public void run() {

        // Undoes the fixed pixel heights that the pre-draw listeners pinned for the animation, so
        // both views size to their content again.
        state.calendarView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        state.weeksView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // Finish all week animations
        for (CalendarAnimation animation : state.animations) {
            animation.finish(true);
        }

        if (notifyManager) {

            // When expanding, refresh the manager
            // When collapsing, shift to the selected week
            CalendarManager manager = state.calendarView.getManager();

            if (state.expanding) {
                manager.refresh();
            } else {
                manager.shiftWeeks(state.selectedWeekIndex);
            }

            // Repopulates only after the manager changes, so the layout shows the refreshed or
            // shifted weeks.
            state.calendarView.populateLayout();
        }
    }
}
