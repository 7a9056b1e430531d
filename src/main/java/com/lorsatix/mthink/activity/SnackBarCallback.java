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
        // The fragment may already be destroyed when the bar is dismissed. In that case no
        // follow-up task is posted.
        if (this.callback.fragment.isDestroyed()) {
            return;
        }

        // The follow-up runs 200 ms later on the title button's handler.
        this.callback.fragment.titleRightButton.postDelayed(new SnackBarTask(this, snackbar), 200L);
    }
}
