package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.ui.view.material.widget.SnackBar;

class SnackBarDelayedShowListener implements SnackBar.SnackBarListener {
    final ChattListRequestCallback owner;

    SnackBarDelayedShowListener(ChattListRequestCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onActionClick(SnackBar snackBar, int eventId) {
        // Runs RefreshRunnable5 on the fragment's refresh layout 200 ms after the snack bar closes,
        // whatever the dismiss event id.
        owner.fragment.refreshLayout.postDelayed(new RefreshRunnable5(this), 200);
    }
}
