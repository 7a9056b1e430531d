/*
 * Hides the new-message button once the chat list is scrolled to its bottom. Only scroll movement
 * is handled; changes of scroll state are ignored.
 */
package com.lorsatix.mthink.activity;

import android.view.View;
import android.widget.AbsListView;

class ChattbotScrollListener implements AbsListView.OnScrollListener {
	final ChattbotActivity owner;

	ChattbotScrollListener(ChattbotActivity activity) {
		owner = activity;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (owner.chatListView.isAtBottom()) {
			// Checking visibility first avoids setting GONE again on every scroll event while at
			// the bottom.
			if (owner.newChattArrivedButton.getVisibility() == View.VISIBLE) {
				owner.newChattArrivedButton.setVisibility(View.GONE);
			}
		}
	}
}
