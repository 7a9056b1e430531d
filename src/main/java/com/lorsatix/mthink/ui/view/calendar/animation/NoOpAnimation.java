package com.lorsatix.mthink.ui.view.calendar.animation;

import android.view.View;

/**
 * Leaves its view as it is during the animation; used for the selected week, which stays shown.
 */
public class NoOpAnimation extends CalendarAnimation {

    @Override
    protected void apply(float progress) {
    }

    @Override
    public void finish(boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
