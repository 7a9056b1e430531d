/*
 * Runs the in-chat search when the keyboard's search action fires. It clears the previous results,
 * asks contentStore for matching message ids in the room's topic and moves the list to the first
 * one. The activity's searchIds, searchWord and searchCurrentId are the shared state that the
 * title bar's prev and next buttons later step through.
 */
package com.lorsatix.mthink.activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;

class ChattEditorActionListener implements TextView.OnEditorActionListener {
	final ChattActivity activity;

	ChattEditorActionListener(ChattActivity owner) {
		activity = owner;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the search action is consumed with true; any other action returns false so the
		// system's default handling still runs.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			if (AppLog.fileLogEnabled) {
				AppLog.debug("ChattActivity", "onEditorAction - [IME_ACTION_SEARCH] search=" + v.getText());
			}
			// Results are reset before every search, so an empty or unmatched search leaves no
			// current id and an empty list.
			activity.searchCurrentId = TTTalkActivity.pendingRequestId;
			activity.searchIds.clear();
			activity.searchWord = v.getText().toString();
			if (!(TextUtils.isEmpty(activity.searchWord))) {
				activity.searchIds.addAll(activity.contentStore.searchChatMessageIds(activity.chattRoom.topic, activity.searchWord));
				if (!(activity.searchIds.isEmpty())) {
					// The first id returned becomes the current result. If it is not in the loaded
					// list, LoadSearchTask takes over with the search text.
					activity.searchCurrentId = activity.searchIds.get(0);
					int pos = activity.indexOfMessage(activity.searchCurrentId);

					if (AppLog.fileLogEnabled) {
						AppLog.debug("ChattActivity", "onEditorAction - [IME_ACTION_SEARCH] mSearchCurrentId=" + activity.searchCurrentId + ", selection=" + pos);
					}

					if (pos != TTTalkActivity.pendingRequestCode) {
						// refresh in place when the row already shows the found message
						ChattActivity.ChatViewHolder viewHolder = activity.getVisibleViewHolder(pos);
						TTTalkContent.ChatMessage chatt;
						if (viewHolder != null && ((chatt = viewHolder.chatt) != null) && (chatt.rowId == activity.searchCurrentId)) {
							activity.chattAdapter.notifyDataSetChanged();
						} else {
							// Scrolls the found row to scrollOffset pixels below the top padding,
							// then posts the adapter redraw for a later UI pass.
							activity.listView.setSelectionFromTop(pos, activity.scrollOffset + activity.listView.getPaddingTop());
							activity.listView.post(new ListAdapterRefreshRunnable(ChattEditorActionListener.this));
						}
					} else {
						activity.new LoadSearchTask(activity.taskRegistry).execute(new String[]{activity.searchWord});
					}
				}
			} else {
				// An empty search word only redraws the list once the results have been cleared
				// above.
				activity.listView.post(new AdapterRefreshRunnable(ChattEditorActionListener.this));
			}
			activity.prevButton.setEnabled(activity.hasPreviousSearchResult());
			activity.nextButton.setEnabled(activity.hasNextSearchResult());
			return true;
		}
		return false;
	}
}
