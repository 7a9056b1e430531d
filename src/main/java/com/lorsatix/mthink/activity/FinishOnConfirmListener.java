/*
 * Dialog button handler that dismisses the dialog and then finishes the owning CropImageActivity,
 * whichever button was pressed.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.ui.dialog.MessageDialog;

class FinishOnConfirmListener implements MessageDialog.MessageDialogListener {
    final CropImageActivity activity;

    FinishOnConfirmListener(CropImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.finish();
    }
}
