/*
 * Starts loading the next notice page when the list asks for more, and returns true only when a
 * request was started.
 */
package com.lorsatix.mthink.activity;

import androidx.recyclerview.widget.RecyclerView;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.ui.view.recycler.parallax.ParallaxRecyclerAdapter;

class NoticeLoadMoreListener implements ParallaxRecyclerAdapter.LoadMoreListener {
    final NoticeListFragment owner;

    NoticeLoadMoreListener(final NoticeListFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLoadMore(RecyclerView recyclerView) {
        // The load-state footer must be shown and no HTTP task may be running, so a call made
        // while a request is in flight returns false.
        if (this.owner.isLoadStateShown() && !this.owner.isHttpTaskRunning()) {
            this.owner.loadState.showProgress();
            // Pages hold 20 notices: with 45 loaded, 45 / 20 = 2, so page 3 is requested with
            // request code 2.
            int queryOffset = this.owner.notices.size() / 20;
            if (AppLog.fileLogEnabled) {
                AppLog.error("NoticeListFragment", "onLoadMore - [REQ_CODE_NOTICE_MORE] ItemCount=" + this.owner.notices.size() + ", PageCount=" + 20 + ", pageCurrent=" + queryOffset);
            }
            this.owner.httpTask = this.owner.requestNotices(2, queryOffset + 1);
            return true;
        }
        return false;
    }
}
