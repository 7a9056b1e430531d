/*
 * Message dialog listener that only dismisses the dialog for any button, leaving the
 * GroupUserCacheCallback that made it untouched.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.ui.dialog.MessageDialog;

class DismissOnClickListener implements MessageDialog.MessageDialogListener {
    final GroupUserCacheCallback owner;

    DismissOnClickListener(GroupUserCacheCallback callback) {
        owner=callback;
    }

    @Override
    public void onButtonClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
