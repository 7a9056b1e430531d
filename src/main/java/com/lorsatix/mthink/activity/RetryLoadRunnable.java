/*
 * Retries a load for DownloadCancelFragment. When its content is present a new LoadTask is
 * started; otherwise a load-error dialog is shown, and its confirm handling goes to
 * DialogConfirmListener2.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class RetryLoadRunnable implements Runnable {
    final DownloadCancelFragment owner;

    RetryLoadRunnable(final DownloadCancelFragment holder) {
        owner = holder;
    }

    @Override
    public void run() {
        if (owner.content != null) {
            (owner.new LoadTask()).start();
        } else {
            MessageDialog.show(owner.activity,
                    4278190080L,
                    R.string.error_load_error,
                    new DialogConfirmListener2(this))
                    .show();
        }
    }
}
