/*
 * On the snackbar action, schedules SnackBarErrorRunnable on the fragment's refresh layout after
 * 200 ms, unless the fragment's HTTP task is already running.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.ui.view.material.widget.SnackBar;

class SnackBarDismissListener implements SnackBar.SnackBarListener {
    final NoticeListCallback2 owner;

    SnackBarDismissListener(NoticeListCallback2 owner) {
        this.owner = owner;
    }

    @Override
    public void onActionClick(SnackBar bar, int action) {
        if (owner.fragment.isHttpTaskRunning()) {
            return;
        }

        owner.fragment.refreshLayout.postDelayed(new SnackBarErrorRunnable(this, bar), 200);
    }
}
