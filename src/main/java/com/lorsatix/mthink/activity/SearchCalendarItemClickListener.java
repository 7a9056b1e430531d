/*
 * Opens the detail screen for a feed tapped in the calendar search results, carrying the search
 * keyword along.
 */
package com.lorsatix.mthink.activity;

import android.view.View;
import android.widget.AdapterView;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;

class SearchCalendarItemClickListener implements AdapterView.OnItemClickListener {
    final SearchCalendarFragment owner;
    SearchCalendarItemClickListener(SearchCalendarFragment fragment) {
        owner = fragment;
    }


    @Override
    public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
        // The keyboard is hidden before the tag check, so even an ignored tap closes it.
        owner.activity.hideKeyboardOnce();

        SearchCalendarFragment.SearchCalendarViewHolder holder = (SearchCalendarFragment.SearchCalendarViewHolder)view.getTag();
        // A row with no holder tag is logged and the tap is dropped.
        if (holder==null) {
            AppLog.warn("SearchCalendarFragment", "onItemClick - position="+position+", holder is NULL Excepton");
            return;
        }

        TTTalkContent.Feed item = holder.item;
        FeedDetailActivity.startWithSearch(owner.activity, item.feedType, item.feedId, owner.keyword);
    }
}
