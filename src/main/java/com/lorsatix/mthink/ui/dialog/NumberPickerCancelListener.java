/*
 * Handles taps on the Cancel button of a NumberPickerDialog: with a listener it reports
 * DialogInterface.BUTTON_NEGATIVE together with the picker's current value, otherwise it closes
 * the dialog itself.
 */
package com.lorsatix.mthink.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.View.OnClickListener;

import com.lorsatix.mthink.logging.AppLog;

/**
 * The Cancel listener
 */
class NumberPickerCancelListener implements OnClickListener {
    final NumberPickerDialog dialog;
    final NumberPickerDialog.NumberPickerListener listener;
    final Context context;

    NumberPickerCancelListener(NumberPickerDialog dialog, NumberPickerDialog.NumberPickerListener listener, Context context) {
        this.dialog = dialog;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        try {
            if (listener != null) {
                // The value is read at click time, so the callback gets whatever the wheel shows
                // even on cancel; the dialog is not dismissed here.
                listener.onNumberSet(dialog.dialog, DialogInterface.BUTTON_NEGATIVE, dialog.picker.getValue());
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
            // Exceptions from the callback or dismissal are logged and swallowed.
            AppLog.warn("MTHINK", "Exception=" + e.getMessage(), e);
        }
    }

}
