/*
 * Dismiss listener held by a QrTicketCallback; its onDismiss does nothing.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

class DialogDismissListener3 implements DialogInterface.OnDismissListener {
    final QrTicketCallback owner;
    DialogDismissListener3(QrTicketCallback caller){
        owner = caller;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
