package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.ui.view.material.widget.SnackBar;

class SnackBarShownListener
    implements SnackBar.SnackBarListener {
    final PollDetailCallback2 outer;

    SnackBarShownListener(PollDetailCallback2 _outer) {
        outer = _outer;
    }

    /**
     * Once the snackbar is dismissed, PollRequestTask is scheduled 200 ms later unless the
     * fragment is closed. The dismiss kind is ignored.
     */
    @Override
    public void onSnackBarDismissed(SnackBar sb, int hardDismiss) {
        if ( outer.fragment.isClosed() ) return;
        outer.fragment.rootView.postDelayed(new PollRequestTask(this), 200);
    }
}
