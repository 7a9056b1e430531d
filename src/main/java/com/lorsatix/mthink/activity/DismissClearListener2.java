/*
 * Clears the presenter's loadingDialog reference when that dialog is dismissed, so the presenter
 * stops holding the closed dialog.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

class DismissClearListener2 implements DialogInterface.OnDismissListener {
    final ToolbarClickListener owner;

    DismissClearListener2(ToolbarClickListener listener) {
        this.owner = listener;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public void onDismiss(DialogInterface dialogInterface) {
        this.owner.presenter.loadingDialog = null;
    }
}
