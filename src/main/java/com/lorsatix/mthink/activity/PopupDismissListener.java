/*
 * Clears the presenter's loginDialog reference whenever the dialog this listener is attached to is
 * dismissed, whatever caused the dismissal.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

class PopupDismissListener implements DialogInterface.OnDismissListener {
    final ToolbarClickListener owner;

    PopupDismissListener(ToolbarClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.presenter.loginDialog = null;
    }
}
