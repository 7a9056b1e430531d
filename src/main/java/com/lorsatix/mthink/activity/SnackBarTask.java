package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.ui.view.material.widget.SnackBar;

/**
 * Re-issues a feed request when a snackbar action fires, based on the bar's error value. Values 0
 * and 1 show the refresh spinner and request page 1 with mode 1. Value 2 turns on load-more and
 * requests the next page with mode 2. The new task is stored in host.loadTask, and any other value
 * does nothing.
 */
class SnackBarTask implements Runnable {
    final SnackBarCallback owner;
    final SnackBar bar;

    SnackBarTask(SnackBarCallback owner, SnackBar bar) {
        this.owner = owner;
        this.bar = bar;
    }

    @Override
    public void run() {
        switch (bar.getError()) {
            case 0: {
                owner.callback.host.refreshLayout.setRefreshing(true);
                owner.callback.host.loadTask = owner.callback.host.requestFeedPage(1, 1, 20);
                break;
            }
            case 1: {
                owner.callback.host.refreshLayout.setRefreshing(true);
                owner.callback.host.loadTask = owner.callback.host.requestFeedPage(1, 1, 20);
                break;
            }
            case 2: {
                // Load-more is switched on before the next page is requested.
                owner.callback.host.setLoadMore(true);
                // The page is derived from the items already held. For example, 35 feeds plus 5
                // deleted gives 40 / 20 = 2, so page 3 is requested.
                int offset = (owner.callback.host.feeds.size() + owner.callback.host.deletedFeeds.size()) / 20;
                owner.callback.host.loadTask = owner.callback.host.requestFeedPage(2, offset + 1, 20);
                break;
            }
        }
    }
}
