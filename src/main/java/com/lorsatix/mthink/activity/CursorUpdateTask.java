/*
 * Runnable that refreshes a search result adapter after its cursor changes, hides the owning
 * fragment's loading view, and removes the load-more footer once there are results.
 */
package com.lorsatix.mthink.activity;

import android.database.Cursor;

class CursorUpdateTask implements Runnable {

    final SearchChatFragment.SearchResultAdapter adapterHolder;
    final Cursor   cursor;

    CursorUpdateTask(SearchChatFragment.SearchResultAdapter adapter, Cursor cursor) {

        this.adapterHolder = adapter;
        this.cursor = cursor;
    }

    @Override
    public void run() {

        adapterHolder.notifyDataSetChanged();

        adapterHolder.outer.hideLoading();

        // The footer is removed only when the cursor has rows and a footer is still attached to
        // the list.
        if (cursor.getCount() > 0 && adapterHolder.outer.listView.getFooterViewsCount() > 0) {

            adapterHolder.outer.listView.removeFooterView(adapterHolder.outer.loadMoreView);
        }
    }
}
