/*
 * Dismisses the dialog on any button. Only the positive button then pushes a password settings
 * screen onto the main activity's navigation controller, sliding left with a zoom-out, and wires
 * its change listener to a BackPressListener.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class MainExitDialogListener implements MessageDialog.MessageDialogListener {
    final TTTalkMainActivity activity;

    MainExitDialogListener(TTTalkMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(DialogInterface dialogInterface, int whichButton) {
        dialogInterface.dismiss();
        if (whichButton == DialogInterface.BUTTON_POSITIVE) {
            PasswordSettingsFragment fragment = PasswordSettingsFragment.newInstance();
            fragment.setPasswordChangeListener(new BackPressListener(this));
            activity.navigationController.push(fragment, R.anim.slide_to_left, R.anim.slide_zoom_out);
        }
    }
}
