/*
 * Requests the next page of the feed list when the recycler reaches its end, but only if more
 * pages exist and no load is running. The page number comes from the loaded plus deleted feed
 * count at 20 per page, and the returned flag tells the adapter whether a request started.
 */
package com.lorsatix.mthink.activity;

import androidx.recyclerview.widget.RecyclerView;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.TaskUtils;
import com.lorsatix.mthink.ui.view.recycler.parallax.ParallaxRecyclerAdapter;

class FeedListLoadMoreListener implements ParallaxRecyclerAdapter.LoadMoreListener {
   final FeedListFragment presenter;

   FeedListLoadMoreListener(FeedListFragment s) {
      presenter = s;
   }

   @Override
   public boolean onLoadMore(RecyclerView recyclerView) {
      boolean result = false;
      if(presenter.canLoadMore() && !presenter.isLoading()) {
         // Any earlier load task is cancelled before the new task replaces it in loadTask.
         TaskUtils.cancelTask(presenter.loadTask);
         int itemCount = presenter.feeds.size();
         // Example: 45 loaded and 5 deleted or left-out read feeds give itemCount 50 and
         // currentPage 2 (integer division), so page 3 is requested.
         itemCount += presenter.deletedFeeds.size();
         int pageSize = 20;
         int currentPage = itemCount / pageSize;
         if (AppLog.fileLogEnabled) {
            AppLog.warn("FeedListFragment", "onLoadMore - [REQ_CODE_FEED_MORE] DeletedCount=" + presenter.deletedFeeds.size());
            AppLog.warn("FeedListFragment", "onLoadMore - [REQ_CODE_FEED_MORE] ItemCount=" + itemCount + ", PageCount=" + pageSize + ", pageCurrent=" + currentPage);
         }
         // Request code 2 is sent together with the next page number and the page size.
         presenter.loadTask = presenter.requestFeedPage(2, currentPage + 1, pageSize);
         result = true;
      }

      return result;
   }
}
