/*
 * On a snackbar action click, schedules ComposeDataRunnable on the snackbar view 200 ms later, but
 * only while the owning fragment is still added.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.ui.view.material.widget.SnackBar;

class SnackBarDismissHandler implements SnackBar.SnackBarListener {
    final NoticeDetailHttpListener owner;

    SnackBarDismissHandler(final NoticeDetailHttpListener listener) {
        owner = listener;
    }

    @Override
    public void onActionClick(SnackBar snackbar, int event) {
        if (!owner.fragment.isAdded()) {
            return;
        }
        owner.fragment.snackBar.postDelayed(new ComposeDataRunnable(this), 200);
    }
}
