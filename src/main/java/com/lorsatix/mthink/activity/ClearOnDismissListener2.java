/*
 * Clears the presenter's pending HTTP task reference whenever the dialog closes, whatever caused
 * the dismissal.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

class ClearOnDismissListener2 implements DialogInterface.OnDismissListener{
    final GroupDialogCallback owner;
    ClearOnDismissListener2(GroupDialogCallback owner){
        this.owner=owner;
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.owner.presenter.httpTask = null;
    }
}
