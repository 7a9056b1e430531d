package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.ui.view.material.widget.SnackBar;

class SnackBarErrorRunnable implements Runnable {
    final SnackBarDismissListener owner;
    final SnackBar snackBar;

    SnackBarErrorRunnable(SnackBarDismissListener listener, SnackBar bar) {
        owner=listener;
        snackBar=bar;
    }

    @Override
    public void run() {
        // The error code picks the retry: 0 or 1 reloads page 1, 2 loads the next page, others do
        // nothing.
        int error = snackBar.getError();
        switch (error) {
            case 0:
            case 1: {
                owner.owner.owner.refreshLayout.setRefreshing(true);
                owner.owner.owner.httpTask
                        = owner.owner.owner.requestNotices(1, 1);
                break;
            }
            case 2: {
                owner.owner.owner.loadState.showProgress();
                // Integer division by 20: 45 loaded notices give 2, so page 3 is requested.
                int page = owner.owner.owner.notices.size() / 20;
                owner.owner.owner.httpTask = owner.owner.owner
                        .requestNotices(2, page + 1);
                break;
            }
        }
    }
}
