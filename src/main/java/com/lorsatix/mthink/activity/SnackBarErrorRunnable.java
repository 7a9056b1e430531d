/*
 * Retries the failed notice request chosen by the error code the snackbar holds, and the new
 * request replaces the fragment's httpTask.
 */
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
        int error = snackBar.getError();
        switch (error) {
            case 0:
            case 1: {
                owner.owner.fragment.refreshLayout.setRefreshing(true);
                owner.owner.fragment.httpTask
                        = owner.owner.fragment.requestNotices(1, 1);
                break;
            }
            // Error 2 loads the next page at 20 notices per page: with 45 loaded, 45 / 20 = 2, so
            // page 3 is requested. Codes 0 and 1 reload page 1 under the refresh spinner, and
            // other codes do nothing.
            case 2: {
                owner.owner.fragment.loadState.showProgress();
                int page = owner.owner.fragment.notices.size() / 20;
                owner.owner.fragment.httpTask = owner.owner.fragment
                        .requestNotices(2, page + 1);
                break;
            }
        }
    }
}
