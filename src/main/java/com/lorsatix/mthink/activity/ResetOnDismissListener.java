/*
 * Clears the presenter's dialog field when the dialog is dismissed, so the presenter no longer
 * holds the closed dialog.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

class ResetOnDismissListener implements DialogInterface.OnDismissListener {
    final ToolbarClickListener owner;

    ResetOnDismissListener(ToolbarClickListener owner) {
        this.owner = owner;
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.presenter.dialog = null;
    }
}
