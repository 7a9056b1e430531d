/*
 * Handles the action tap on a feed-load error snack bar: it posts a SnackBarTask for that bar only
 * while the host fragment is still added, and otherwise ignores the tap.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.ui.view.material.widget.SnackBar;

class SnackBarCallback implements SnackBar.SnackBarListener {
    final FeedLoadCallback callback;

    SnackBarCallback(FeedLoadCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void onActionClick(SnackBar snackbar, int arg1) {
        if (!this.callback.host.isAdded()) {
            return;
        }

        // The follow-up runs 200 ms later on the snack bar's handler.
        this.callback.host.errorSnackBar.postDelayed(new SnackBarTask(this, snackbar), 200L);
    }
}
