/*
 * Sets a view's layout height by linear interpolation between two pixel heights as the slice
 * progress from CalendarAnimation.animate goes from 0 to 1, and on finish hands the height back to
 * the view's own content.
 */
package com.lorsatix.mthink.ui.view.calendar.animation;

import android.view.View;
import android.view.ViewGroup;

/**
 * Changes the height of its view from one value to another as the progress goes from 0 to 1.
 */
public class HeightAnimation extends CalendarAnimation {

    private int fromHeight;
    private int toHeight;

    public HeightAnimation(int fromHeight, int toHeight) {
        this.fromHeight = fromHeight;
        this.toHeight = toHeight;
    }

    public int getFromHeight() {
        return fromHeight;
    }

    public void setFromHeight(int fromHeight) {
        this.fromHeight = fromHeight;
    }

    public int getToHeight() {
        return toHeight;
    }

    public void setToHeight(int toHeight) {
        this.toHeight = toHeight;
    }

    /**
     * Absolute, so a shrinking and a growing animation over the same two heights give the same
     * range.
     */
    public int getHeightRange() {
        return Math.abs(toHeight - fromHeight);
    }

    @Override
    protected void apply(float progress) {
        if (view == null) {
            return;
        }
        // For example, from 300 to 0 at progress 0.25 gives 300 + round(-75) = 225.
        int height = fromHeight + Math.round((toHeight - fromHeight) * progress);
        view.getLayoutParams().height = height;
        // A height of zero hides the view as GONE so it takes no room in the layout.
        view.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void finish(boolean visible) {
        if (view == null) {
            return;
        }
        // WRAP_CONTENT lets the view measure its own content again instead of keeping the last
        // animated height.
        view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
