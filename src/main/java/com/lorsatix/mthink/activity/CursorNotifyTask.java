/*
 * Refreshes the search feed list after a data change and hides the loading indicator. When the
 * cursor has rows and a footer is present, it also removes the load-state footer.
 */
package com.lorsatix.mthink.activity;

import android.database.Cursor;

class CursorNotifyTask implements Runnable {
    final Cursor cursor;
    final SearchFeedFragment.SearchFeedAdapter adapter;

    CursorNotifyTask(SearchFeedFragment.SearchFeedAdapter adapter, Cursor cursor) {
        this.adapter = adapter;
        this.cursor = cursor;
    }

    @Override
    public void run() {
        adapter.notifyDataSetChanged();
        adapter.fragment.hideLoading();
        // Both checks are needed. The footer stays while there are no rows, and removal is skipped
        // when no footer is attached.
        if (cursor.getCount() > 0 && adapter.fragment.listView.getFooterViewsCount() > 0) {
            adapter.fragment.listView.removeFooterView(adapter.fragment.loadStateView);
        }
    }
}
