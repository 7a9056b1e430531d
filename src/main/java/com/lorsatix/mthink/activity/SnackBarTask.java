package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.ui.view.material.widget.SnackBar;

class SnackBarTask implements Runnable {
    final SnackBarCallback owner;
    final SnackBar bar;

    SnackBarTask(SnackBarCallback owner, SnackBar bar) {
        this.owner = owner;
        this.bar = bar;
    }

    @Override
    public void run() {
        // Errors 0 and 1 reload the first page. Error 2 retries the next page of 20.
        switch (bar.getError()) {
            case 0: {
                owner.owner.fragment.refreshLayout.setRefreshing(true);
                owner.owner.fragment.feedRequest = owner.owner.fragment.requestProfileFeeds(1, 1, 20);
                break;
            }
            case 1: {
                owner.owner.fragment.refreshLayout.setRefreshing(true);
                owner.owner.fragment.feedRequest = owner.owner.fragment.requestProfileFeeds(1, 1, 20);
                break;
            }
            case 2: {
                owner.owner.fragment.loadMoreView.showProgress();
                // The page is derived from the items already held. For example, 35 feeds plus 5
                // extra gives 40 / 20 = 2, so page 3 is requested.
                int offset = (owner.owner.fragment.feeds.size() + owner.owner.fragment.extraFeeds.size()) / 20;
                owner.owner.fragment.feedRequest = owner.owner.fragment.requestProfileFeeds(2, offset + 1, 20);
                break;
            }
        }
    }
}
