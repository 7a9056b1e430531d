/*
 * Opens a chat room found by search. It hides the keyboard, reads the room from the tapped row's
 * RoomViewHolder tag, and starts ChattActivity with the room topic, the current query and the room
 * rowId.
 */
package com.lorsatix.mthink.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;

class SearchItemClickListener implements AdapterView.OnItemClickListener
{
	final SearchChatFragment searchFragment;

	SearchItemClickListener(SearchChatFragment searchFragment)
	{
		this.searchFragment = searchFragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		searchFragment.activity.hideKeyboardOnce();

		SearchChatFragment.RoomViewHolder info = (SearchChatFragment.RoomViewHolder) view.getTag();
		// A row without a holder tag is logged and the tap is dropped.
		if (info == null)
		{
			AppLog.error("SearchChattFragment", "onItemClick - position=" + position + ", holder is NULL Excepton");
			return;
		}

		// An empty query is only logged; the room still opens, and the empty query is passed on
		// with it.
		if (TextUtils.isEmpty(searchFragment.query))
			AppLog.error("SearchChattFragment", "onItemClick - position=" + position + ", mSearchWord is Empty !!!!");

		TTTalkContent.ChatRoom room = info.room;
		ChattActivity.startWithSearch(searchFragment.activity, room.topic, searchFragment.query, room.rowId);
	}

}
