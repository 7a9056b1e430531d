/*
 * Handles taps on the neutral button of a MessageDialog: with a listener it forwards the tap as
 * DialogInterface.BUTTON_NEUTRAL, otherwise it closes the dialog itself.
 */
package com.lorsatix.mthink.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.View.OnClickListener;

import com.lorsatix.mthink.logging.AppLog;

/**
 * The listener object to be invoked when the Neutral button is clicked.
 */
class NeutralButtonListener implements OnClickListener {
    final MessageDialog dialog;
    final MessageDialog.MessageDialogListener listener;
    final Context context;

    NeutralButtonListener(MessageDialog dialog, MessageDialog.MessageDialogListener listener, Context context) {
        this.dialog = dialog;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        try {
            // A listener takes over completely; nothing here dismisses the dialog, so the callback
            // must do it if needed.
            if (listener != null) {
                listener.onButtonClick(dialog.dialog, DialogInterface.BUTTON_NEUTRAL);
            } else {
                // With no listener the dialog always closes, and when isChecked() is true and the
                // context is an Activity, that Activity finishes too.
                if (dialog.dialog.isChecked()) {
                    dialog.dialog.dismiss();
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                } else {
                    dialog.dialog.dismiss();
                }
            }
        } catch (Exception e) {
            // Any exception from the callback or dismissal is logged and swallowed here.
            AppLog.warn("MTHINK", "Exception=" + e.getMessage(), e);
        }
    }
}
