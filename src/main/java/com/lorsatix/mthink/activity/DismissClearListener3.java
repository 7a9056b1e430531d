/*
 * Clears PollListFragment's progressDialog field when that dialog is dismissed, so the fragment no
 * longer refers to a closed dialog.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

class DismissClearListener3 implements DialogInterface.OnDismissListener {
    final PollListFragment owner;

    DismissClearListener3(PollListFragment pollListFragment) {
        this.owner = pollListFragment;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this.owner.progressDialog = null;
    }
}
