package com.lorsatix.mthink.activity;

import android.view.View;
import android.widget.AbsListView;

/**
 * Hides ChattActivity's new-chat indicator once the list reaches its bottom.
 */
class ChattScrollListener implements AbsListView.OnScrollListener {
    final ChattActivity owner;

    ChattScrollListener(ChattActivity activity) {
        owner = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Runs on every onScroll call, while scroll state changes are ignored; the visibility test
        // skips the setter once the button is already hidden.
        if (owner.listView.isAtBottom() && owner.newChattArrivedButton.getVisibility() == View.VISIBLE)
            owner.newChattArrivedButton.setVisibility(View.GONE);
    }
}
