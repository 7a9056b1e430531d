/*
 * Message dialog listener that calls finish() on owner.owner, the object held by the given
 * GroupUserCacheCallback, whichever button is pressed; the dialog itself isn't dismissed here.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.ui.dialog.MessageDialog;

class FinishActivityListener2 implements MessageDialog.MessageDialogListener {
    final GroupUserCacheCallback owner;

    FinishActivityListener2(GroupUserCacheCallback callback) {
        this.owner = callback;
    }

    @Override
    public void onButtonClick(DialogInterface dialog, int which) {
        this.owner.owner.finish();
    }
}
