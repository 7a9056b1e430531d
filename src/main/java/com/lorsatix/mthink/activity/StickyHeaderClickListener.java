/*
 * Listens for sticky header offset changes in the calendar list but does nothing with them, so
 * registering it has no visible effect.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

class StickyHeaderClickListener implements StickyListHeadersListView.OnStickyHeaderOffsetChangedListener {
    final CalendarFragment owner;

    StickyHeaderClickListener(final CalendarFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {
    }
}
