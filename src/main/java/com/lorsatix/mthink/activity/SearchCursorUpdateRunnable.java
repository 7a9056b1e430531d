package com.lorsatix.mthink.activity;

import android.database.Cursor;

/**
 * Applies a new search cursor: refreshes the adapter and hides the loading indicator.
 */
class SearchCursorUpdateRunnable implements Runnable {
    final SearchCalendarFragment.SearchCalendarAdapter owner;
    final Cursor cursor;
    SearchCursorUpdateRunnable(SearchCalendarFragment.SearchCalendarAdapter adapter, Cursor c) {
        owner = adapter;
        cursor = c;
    }
    @Override
    public void run() {
        owner.notifyDataSetChanged();
        owner.fragment.hideLoading();

        // 레이아웃 삭제
        if (cursor.getCount()>0
                && owner.fragment.listView.getFooterViewsCount()>0) {
            owner.fragment.listView.removeFooterView(owner.fragment.loadState);
        }
    }
}
