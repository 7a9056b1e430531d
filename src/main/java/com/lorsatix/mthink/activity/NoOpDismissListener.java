/*
 * Dismiss listener that does nothing when its dialog closes; it only keeps the callback that
 * created it.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

class NoOpDismissListener implements DialogInterface.OnDismissListener
{
    final QrTicketHttpCallback owner;

    NoOpDismissListener(QrTicketHttpCallback paramQrTicketHttpCallback)
    {
        this.owner = paramQrTicketHttpCallback;
    }

    @Override
    public void onDismiss(DialogInterface paramDialogInterface)
    {
    }
}
