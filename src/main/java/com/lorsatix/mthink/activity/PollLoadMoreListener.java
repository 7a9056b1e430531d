/*
 * Loads the next page of polls when the recycler asks for more, but only if the fragment says more
 * remain and no HTTP task is running.
 */
package com.lorsatix.mthink.activity;

import androidx.recyclerview.widget.RecyclerView;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.ui.view.recycler.parallax.ParallaxRecyclerAdapter;

class PollLoadMoreListener implements ParallaxRecyclerAdapter.LoadMoreListener {
	final PollListFragment fragment;
	
	PollLoadMoreListener(PollListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public boolean onLoadMore(RecyclerView recyclerView) {
		if (fragment.isMoreLoading() && !fragment.isHttpTaskRunning()) {
			fragment.loadState.showProgress();
			int itemCount = fragment.polls.size();
			int pageCount = 20;
			// Pages hold 20 items, so the request is for page count/20 + 1. With 45 polls loaded,
			// pageCurrent is 2 and page 3 is requested.
			int pageCurrent = itemCount / pageCount;
			if (AppLog.fileLogEnabled) {
				AppLog.error("PollListFragment", "onLoadMore - [REQ_CODE_POLL_MORE] ItemCount=" + itemCount + ", PageCount=" + pageCount + ", pageCurrent=" + pageCurrent);
			}
			fragment.httpTask = fragment.loadPolls(fragment.category, 2, pageCurrent + 1);
			// Returns true only when a load has started, and false otherwise.
			return true;
		}
		return false;
	}
}
