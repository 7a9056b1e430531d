/*
 * Answers a click on the drop-group control in the notification settings by showing a confirmation
 * dialog with the group-drop message; each click builds a new dialog.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.ui.dialog.AppDialog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class GroupDropClickListener implements View.OnClickListener {
    final SettingsNotificationFragment fragment;

    GroupDropClickListener(SettingsNotificationFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        // Only opens a confirmation dialog. The drop itself is left to SyncConfirmListener.
        AppDialog dlg = MessageDialog.show(fragment.activity, 4278190335L, R.string.group_drop_group, new SyncConfirmListener(this));
        dlg.show();
    }
}
