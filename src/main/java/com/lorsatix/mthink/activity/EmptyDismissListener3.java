/*
 * Dismiss listener held by ChattbotUserCallback; dismissing the dialog runs no code at all.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

class EmptyDismissListener3 implements DialogInterface.OnDismissListener {
    final ChattbotUserCallback outer;

    EmptyDismissListener3(ChattbotUserCallback owner) {
        this.outer = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Empty
    }
}
