/*
 * Loads the next page of older chat messages when the chat list asks for more. It then refreshes
 * the adapter, selects the position returned by the loader and marks the load as complete.
 */
package com.lorsatix.mthink.activity;

import android.widget.ListView;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.ui.view.UiListView;

class ChattbotLoadMoreListener implements UiListView.OnLoadMoreListener {
	final ChattbotActivity owner;

	ChattbotLoadMoreListener(ChattbotActivity activity) {
		owner = activity;
	}

	public void onLoadMore(ListView listView) {
		if (AppLog.fileLogEnabled) {
			AppLog.debug("ChattbotActivity", "onLoadMore - mTotalRecordCount=" + owner.totalRecordCount + ", mChattItems.size=" + owner.chatts.size());
		}
		// chatts are loaded in pages of 200
		if (owner.totalRecordCount > 200) {
			// Counts the full pages already loaded: 450 items gives page 2, so page 3 is
			// requested. The next check stops loading once the list holds every record.
			int page = owner.chatts.size() / 200;
			if (owner.totalRecordCount > owner.chatts.size()) {
				int position = owner.chattContent.loadChattMessages(owner.chatts, owner.chatRoom.topic, page + 1, owner.totalRecordCount);
				owner.chattAdapter.notifyDataSetChanged();
				owner.chatListView.setSelection(position);
				owner.chatListView.onLoadMoreComplete();
			}
		}
	}
}
