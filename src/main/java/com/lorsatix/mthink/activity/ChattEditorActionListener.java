package com.lorsatix.mthink.activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;

/**
 * Runs the in-room message search when the keyboard's search action fires.
 */
class ChattEditorActionListener implements TextView.OnEditorActionListener {
	final ChattActivity activity;

	ChattEditorActionListener(ChattActivity owner) {
		activity = owner;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			if (AppLog.fileLogEnabled) {
				AppLog.debug("ChattActivity", "onEditorAction - [IME_ACTION_SEARCH] search=" + v.getText());
			}
			// Cursor and results are reset before every search, so matches from the previous text
			// never survive.
			activity.searchCurrentId = TTTalkActivity.pendingRequestId;
			activity.searchResultIds.clear();
			activity.searchText = v.getText().toString();
			if (!(TextUtils.isEmpty(activity.searchText))) {
				activity.searchResultIds.addAll(activity.chatStore.searchMessageIds(activity.room.topic, activity.searchText));
				if (!(activity.searchResultIds.isEmpty())) {
					// The first id returned becomes the current result. If it is not in the loaded
					// list, ScrollDirectionListener2 takes over with the search text.
					activity.searchCurrentId = activity.searchResultIds.get(0);
					int pos = activity.findSearchPosition(activity.searchCurrentId);

					if (AppLog.fileLogEnabled) {
						AppLog.debug("ChattActivity", "onEditorAction - [IME_ACTION_SEARCH] mSearchCurrentId=" + activity.searchCurrentId + ", selection=" + pos);
					}

					if (pos != TTTalkActivity.pendingRequestCode) {
						// refresh in place when the row already shows the found message
						ChattActivity.ChatViewHolder viewHolder = activity.getViewHolder(pos);
						TTTalkContent chatt;
						if (viewHolder != null && ((chatt = viewHolder.content) != null) && (chatt.id == activity.searchCurrentId)) {
							activity.adapter.notifyDataSetChanged();
						} else {
							activity.listView.setSelectionFromTop(pos, activity.listTopOffset + activity.listView.getPaddingTop());
							activity.listView.post(new ListAdapterRefreshRunnable(ChattEditorActionListener.this));
						}
					} else {
						activity.new ScrollDirectionListener2(activity.searchCallback).start(new String[]{activity.searchText});
					}
				}
			} else {
				// Empty text leaves no results and only posts a list refresh.
				activity.listView.post(new AdapterRefreshRunnable(ChattEditorActionListener.this));
			}
			activity.prevButton.setEnabled(activity.hasPrevSearchResult());
			activity.nextButton.setEnabled(activity.hasNextSearchResult());
			// Only the search action is consumed; others return false so default handling
			// proceeds.
			return true;
		}
		return false;
	}
}
