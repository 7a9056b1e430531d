/*
 * Handles the delete-notifications confirmation: the positive button deletes notification rows of
 * types 1 and 2 and tells the channel holder; every button dismisses the dialog.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class DeleteNotificationsDialogListener implements MessageDialog.MessageDialogListener { final ItemClickListener4 owner;
    DeleteNotificationsDialogListener(ItemClickListener4 _owner) { owner = _owner; }
    @Override
    public void onButtonClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Builds the selection "type IN (1, 2)" with the values inline, so no selection args
            // are passed.
            String where = String.format("%s IN (%d, %d)", "type",
                    1, 2);
            owner.owner.activity.getContentResolver().delete(TTTalkContent.NotificationItem.CONTENT_URI, where, null);

            owner.owner.channelHolder.notifySettingChanged(1);
        }
        dialog.dismiss();
    }
}
