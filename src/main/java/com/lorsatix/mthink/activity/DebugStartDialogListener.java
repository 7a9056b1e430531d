/*
 * Confirmation handler for starting debug logging. On the positive button it switches the debug
 * screen's text to its started state, turns on five AppLog switches, and starts logging through
 * the fragment's debug manager.
 */
package com.lorsatix.mthink.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class DebugStartDialogListener implements MessageDialog.MessageDialogListener {
    final DebugClickListener owner;

    DebugStartDialogListener(DebugClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onButtonClick(DialogInterface dialog, int which) {
        // Any other button only closes the dialog.
        if(which == AlertDialog.BUTTON_POSITIVE) {
            owner.fragment.stateText.setText(R.string.debug_state_started);
            owner.fragment.actionButton.setText(R.string.debug_action_stop);
            AppLog.profileEnabled = true;
            AppLog.fileLogEnabled = true;
            AppLog.traceEnabled = true;
            AppLog.wtfEnabled = true;
            AppLog.statsEnabled = true;
            owner.fragment.debugManager.startLogging(owner.fragment.activity);
        }
        // Dismiss runs for every button, including the positive one.
        dialog.dismiss();
    }
}
