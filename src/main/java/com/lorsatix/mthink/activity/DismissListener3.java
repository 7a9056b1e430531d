/*
 * Dismiss listener tied to a group-load listener; dismissing the dialog does nothing because the
 * method body is empty.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

class DismissListener3 implements DialogInterface.OnDismissListener {
    final ChatGroupLoadListener owner;
    DismissListener3(ChatGroupLoadListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
