/*
 * Redraws the given view when run; TagLinkSpan posts it to repaint the widget shortly after a
 * click.
 */
package com.lorsatix.mthink.ui.hashtag;

import android.view.View;

class InvalidateRunnable implements Runnable {
    final TagLinkSpan span;
    final View view;

    InvalidateRunnable(TagLinkSpan span, View view) {
        this.span = span;
        this.view = view;
    }

    @Override
    public void run() {
        view.invalidate();
    }
}
