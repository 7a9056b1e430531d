/*
 * Handles clicks on feed list rows. For a feed view holder whose feed and feed id are both set, it
 * marks the feed read, hides its new badge and passes the click to the fragment's listener. Other
 * holder types are ignored.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.view.recycler.parallax.ParallaxRecyclerAdapter;

class FeedItemClickListener implements ParallaxRecyclerAdapter.ItemClickListener  {
    final FeedListFragment owner;

    FeedItemClickListener(FeedListFragment o) { owner = o; }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder) {
        if (holder instanceof FeedListFragment.FeedViewHolder) {
            FeedListFragment.FeedViewHolder feedHolder = (FeedListFragment.FeedViewHolder) holder;

            TTTalkContent.Feed feedItem = feedHolder.feed;
            if (null != feedItem && null != feedItem.feedId) {
                // The badge is hidden only when an unread feed first turns read; a feed already
                // read skips this.
                if (!feedItem.read) {
                    feedItem.read = true;
                    // INVISIBLE keeps the badge's space, so the row layout does not shift.
                    feedHolder.newBadge.setVisibility(View.INVISIBLE);
                }

                if (null != owner.listener) {
                    // The listener gets both the id and the feed object, which now has read set to
                    // true.
                    owner.listener.onFeedClicked(owner, feedItem.feedId, feedItem);
                } else {
                    AppLog.error("FeedListFragment", "mOnItemClickEvent.onItemClick - [NAVER GET HERE]" +
                            " mCallback is NULL");
                }
            } else {
                AppLog.error("FeedListFragment", "onItemClick - FeedItem is NULL");
            }
        }
    }
}
