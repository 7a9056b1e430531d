/*
 * A dismiss listener that does nothing when its dialog closes. It only keeps a reference to its
 * owning load listener.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

class NoOpDismissListener2 implements DialogInterface.OnDismissListener {

    final ChatGroupLoadListener owner;

    NoOpDismissListener2 (ChatGroupLoadListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
    }
}
