/*
 * Runs a message search in the current chat room when the keyboard's search action is pressed. It
 * resets the previous search, collects matching message ids from chattContent for the room topic,
 * jumps to the first hit and updates the previous and next buttons. It returns true only for
 * IME_ACTION_SEARCH, so any other editor action keeps its default handling.
 */
package com.lorsatix.mthink.activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.lorsatix.mthink.logging.AppLog;

import java.util.List;

class SearchEditorActionListener2 implements TextView.OnEditorActionListener
{
	final ChattbotActivity activity;

	SearchEditorActionListener2(ChattbotActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent)
	{
		if (actionId == EditorInfo.IME_ACTION_SEARCH)
		{
			if (AppLog.fileLogEnabled) AppLog.debug("ChattbotActivity", "onEditorAction - [IME_ACTION_SEARCH] search=" + textView.getText());

			// The old hit and ids are reset before the query is checked, so an empty query or zero
			// hits leave no stale result behind.
			activity.searchCurrentId = TTTalkActivity.pendingRequestId;
			activity.searchIds.clear();

			activity.searchWord = textView.getText().toString();
			if (!TextUtils.isEmpty(activity.searchWord))
			{
				List<Long> ids = activity.chattContent.searchChatMessageIds(activity.chatRoom.topic, activity.searchWord);
				activity.searchIds.addAll(ids);

				if (!activity.searchIds.isEmpty())
				{
					// The first id in the order chattContent returns them becomes the current hit.
					activity.searchCurrentId = activity.searchIds.get(0);

					int selection = activity.indexOfChattId(activity.searchCurrentId);

					if (AppLog.fileLogEnabled) AppLog.debug("ChattbotActivity", "onEditorAction - [IME_ACTION_SEARCH] mSearchCurrentId=" + activity.searchCurrentId+", selection="+selection);

					// An index equal to pendingRequestCode means the hit is not among the loaded
					// rows, so LoadSearchTask is started with the query.
					if (selection != TTTalkActivity.pendingRequestCode)
					{
						ChattbotActivity.ChatViewHolder holder = activity.getVisibleChatViewHolder(selection);
						// A hit that is already shown by a holder bound to the same rowId only
						// needs a refresh; otherwise the list scrolls first and the refresh is
						// posted to run after layout.
						if (holder != null && holder.chatt != null && holder.chatt.rowId == activity.searchCurrentId)
							activity.chattAdapter.notifyDataSetChanged();
						else
						{
							activity.chatListView.setSelectionFromTop(selection, activity.panelHeight + activity.chatListView.getPaddingTop());
							activity.chatListView.post(new NotifyAdapterRunnable3(SearchEditorActionListener2.this));
						}
					}
					else
					{
						activity.new LoadSearchTask().execute(activity.searchWord);
					}
				}
			}
			else
			{
				// An empty query posts ChatRefreshRunnable to the list instead of searching.
				activity.chatListView.post(new ChatRefreshRunnable(this));
			}

			// Updated after searchIds changes, so the buttons match the new result list, including
			// an empty one.
			activity.prevSearchButton.setEnabled(activity.hasPrevSearchResult());
			activity.nextSearchButton.setEnabled(activity.hasNextSearchResult());
			return true;
		}
		else
		{
			return false;
		}
	}

}
