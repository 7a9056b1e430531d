/*
 * Dismiss listener that does nothing when its dialog closes; it only holds its
 * DebugRequestCallback.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

class EmptyDismissListener implements DialogInterface.OnDismissListener {
    final DebugRequestCallback owner;

    EmptyDismissListener(DebugRequestCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
