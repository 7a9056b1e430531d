package com.lorsatix.mthink.ui.view.calendar.model;

import android.widget.LinearLayout;

import com.lorsatix.mthink.ui.view.calendar.CollapseCalendarView;
import com.lorsatix.mthink.ui.view.calendar.animation.CalendarAnimation;
import com.lorsatix.mthink.ui.view.calendar.animation.HeightAnimation;

/**
 * The parent class for CalendarState
 */
public abstract class CollapseState {

    protected HeightAnimation monthAnimation;
    protected HeightAnimation weeksAnimation;
    protected CalendarAnimation[] animations;

    protected CollapseCalendarView calendarView;
    protected LinearLayout weeksView;

    final boolean expanding;

    final int selectedWeekIndex;

    /** Indicates if the view behind this state is animating. */
    private boolean animating = false;

    protected CollapseState(CollapseCalendarView calendarView, int selectedWeekIdx, boolean expanding) {

        this.calendarView = calendarView;
        this.weeksView = calendarView.getWeeksView();
        this.selectedWeekIndex = selectedWeekIdx;
        this.expanding = expanding;
    }

    /**
     * Abstract method that finishes the collapsing or expanding animation.
     *
     * @param expand True to also update the calendar manager afterwards
     */
    public abstract void animate(boolean expand);

    /**
     * Called when the animation should move to an arbitrary state.
     *
     * @param progress Animation progress between 0.0 and 1.0
     */
    public void applyProgress(float progress) {

        // A range of zero makes 0/0 give NaN in heightToProgress. Instead of animating to that
        // value, all animations are reset to their start.
        if (Float.isNaN(progress) || Float.isInfinite(progress)) {
            monthAnimation.reset();
            weeksAnimation.reset();

            if (animations != null) {
                for (CalendarAnimation animation : animations) {
                    animation.reset();
                }
            }

            calendarView.requestLayout();

            return;
        }

        monthAnimation.animate(progress);
        weeksAnimation.animate(progress);

        if (animations != null) {
            for (CalendarAnimation animation : animations) {
                animation.animate(progress);
            }
        }

        calendarView.requestLayout();
    }

    /**
     * Called when the animation should move to a position offset from the current state.
     * This method is intended to be called for continuous dragging states (i.e. MOVE events)
     *
     * @param offset Pixel offset from the top
     */
    public void applyOffset(float offset) {

        // Limits the drag before converting, so progress stays within the animated range.
        offset = clampOffset(offset);
        float progress = heightToProgress((int) offset);

        applyProgress(progress);
    }

    public int getMaxHeight() {
        return monthAnimation.getHeightRange();
    }

    public boolean isAnimating() {
        return animating;
    }

    /**
     * Limit the offset between 0 and the animated height range.
     * If we are expanding, only negative offsets are taken and shifted by the range.
     * If we are collapsing, only positive offsets are taken.
     *
     * @param offset Pixel offset from the top calendar
     * @return Offset between 0 and the height range
     */
    private int clampOffset(float offset) {

        // Expanding drags are upward, so they are negative. The range [-max, 0] is shifted to [0,
        // max]; with a range of 300, a drag of -100 gives 200 and a progress of about 0.67.
        if (expanding) {
            int max = monthAnimation.getHeightRange();
            return (int) Math.max(-max, Math.min(0F, offset)) + monthAnimation.getHeightRange();
        } else {
            int max = monthAnimation.getHeightRange();
            return (int) Math.max(0F, Math.min(max, offset));
        }
    }

    /**
     * Update animating state
     * @param animating animating or not
     */
    void setAnimating(boolean animating) {
        this.animating = animating;
    }

    public int getAvailableHeight() {
        return calendarView.getLayoutParams().height - monthAnimation.getFromHeight();
    }

    public float heightToProgress(int pixels) {
        // With a zero range, 0 pixels give NaN, which passes through Math.max and Math.min. A
        // positive count gives infinity, which is clamped to 1.
        float progress = pixels * 1F / monthAnimation.getHeightRange();
        return Math.max(0F, Math.min(progress, 1F));
    }

    protected int getSelectedWeekIndex() {
        return selectedWeekIndex;
    }
}
