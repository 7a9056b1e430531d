/*
 * Empties DialogManager's single-dialog slot when the dialog created by ShowDialogTask closes, so
 * later errors can be shown.
 */
package com.lorsatix.mthink.ui.dialog;

import android.content.DialogInterface;

/*
 * dialog dismiss callback
 */
class DismissHandler implements DialogInterface.OnDismissListener
{
    final ShowDialogTask host;

    DismissHandler(ShowDialogTask host)
    {
        this.host = host;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        DialogManager.currentDialog = null;
    }
}
