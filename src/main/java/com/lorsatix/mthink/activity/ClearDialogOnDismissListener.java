/*
 * Clears the fragment's dialog reference when the dialog is dismissed, reaching the fragment
 * through the snack bar listener's own listener field.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

class ClearDialogOnDismissListener implements DialogInterface.OnDismissListener {
    final FeedDetailSnackBarListener owner;
    
    ClearDialogOnDismissListener(FeedDetailSnackBarListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        owner.listener.fragment.dialog = null;
    }
}
