/*
 * Dismiss listener whose onDismiss is empty, so closing the dialog triggers nothing further.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

class DismissListener2 implements DialogInterface.OnDismissListener {

    final ExtendMenuCallback callback;

    DismissListener2(ExtendMenuCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
