package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

/**
 * A dismiss listener that does nothing when the dialog closes.
 */
class EmptyDismissListener3 implements DialogInterface.OnDismissListener {
    final DialogHost outer;

    EmptyDismissListener3(DialogHost owner) {
        this.outer = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Empty
    }
}
