/*
 * Message-dialog button handler that dismisses the dialog on every button press.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.ui.dialog.MessageDialog;

class DialogDismissClickListener implements MessageDialog.MessageDialogListener
{
    final GroupUserCacheCallback owner;

    DialogDismissClickListener( GroupUserCacheCallback rhs )
    {
        this.owner = rhs;
    }

    @Override
    public void onButtonClick(DialogInterface dialog, int which)
    {
        // The which argument is ignored, so every button behaves the same way.
        dialog.dismiss();
    }
}
