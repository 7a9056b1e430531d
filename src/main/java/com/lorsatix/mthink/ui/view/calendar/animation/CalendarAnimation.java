package com.lorsatix.mthink.ui.view.calendar.animation;

import android.view.View;

/**
 * One part of the collapse and expand animation. Start and duration are fractions of the whole
 * progress (0.0 to 1.0); animate maps the whole progress onto this part's own slice.
 */
public abstract class CalendarAnimation {

    private float start = 0F;
    private float duration = 1F;

    protected View view;

    public void setStart(float start) {
        this.start = start;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public void setView(View view) {
        this.view = view;
    }

    /**
     * Moves to the state at the given progress of the whole animation.
     */
    public void animate(float progress) {
        float local = duration > 0F ? (progress - start) / duration : (progress >= start ? 1F : 0F);
        apply(Math.max(0F, Math.min(1F, local)));
    }

    /**
     * Goes back to the state before the animation.
     */
    public void reset() {
        apply(0F);
    }

    /**
     * Ends the animation and leaves the view visible or hidden.
     */
    public abstract void finish(boolean visible);

    protected abstract void apply(float progress);
}
