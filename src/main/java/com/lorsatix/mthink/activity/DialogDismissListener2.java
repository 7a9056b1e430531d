package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

/**
 * Dismiss listener that GroupUserCacheCallback attaches to its cache error dialog; dismissing that
 * dialog starts no further action.
 */
class DialogDismissListener2 implements DialogInterface.OnDismissListener {
    final GroupUserCacheCallback owner;
    DialogDismissListener2(GroupUserCacheCallback activity) {
        owner = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }
}
