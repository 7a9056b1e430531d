/*
 * Empties DialogManager's single-dialog slot when the dialog shown by showDialog closes, so the
 * next request can be shown.
 */
package com.lorsatix.mthink.ui.dialog;

import android.content.DialogInterface;

final class DismissClearListener implements DialogInterface.OnDismissListener
{
    @Override
    public void onDismiss(DialogInterface dialog)
    {
        DialogManager.currentDialog = null;
    }
}
