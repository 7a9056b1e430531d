package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.ui.view.material.widget.SnackBar;

class SnackBarShownListener
    implements SnackBar.SnackBarListener {
    final PollDetailCallback2 outer;

    SnackBarShownListener(PollDetailCallback2 _outer) {
        outer = _outer;
    }

    /**
     * Once the retry action is pressed, PollRequestTask is scheduled 200 ms later unless the
     * fragment is closed. The action id is ignored.
     */
    @Override
    public void onActionClick(SnackBar sb, int hardDismiss) {
        if ( !outer.fragment.isAdded() ) return;
        outer.fragment.scrollView.postDelayed(new PollRequestTask(this), 200);
    }
}
