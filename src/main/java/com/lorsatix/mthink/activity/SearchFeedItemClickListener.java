/*
 * Opens the feed detail for a clicked search result, passing the feed's type, its id and the
 * current search keyword. A row without a holder tag is logged and opens nothing.
 */
package com.lorsatix.mthink.activity;

import android.view.View;
import android.widget.AdapterView;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;

class SearchFeedItemClickListener implements AdapterView.OnItemClickListener {
    final SearchFeedFragment owner;
    SearchFeedItemClickListener(SearchFeedFragment _fragment) { owner = _fragment; }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The keyboard is hidden on every click, before the holder is checked.
        owner.activity.hideKeyboardOnce();

        SearchFeedFragment.SearchFeedViewHolder holder = (SearchFeedFragment.SearchFeedViewHolder) view.getTag();
        if (null != holder) {
            TTTalkContent.Feed feedItem = holder.feed;
            // The search keyword goes with the feed, so the detail screen is started with the
            // search context.
            FeedDetailActivity.startWithSearch(owner.activity, feedItem.feedType, feedItem.feedId, owner.searchKeyword);
        } else {
            AppLog.error("SearchFeedFragment", "onItemClick - position=" + position + ", holder is NULL Excepton");
        }
    }
}
