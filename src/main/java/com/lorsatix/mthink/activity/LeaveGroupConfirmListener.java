/*
 * Confirm-dialog handler for leaving a group. On the positive button it shows a loading dialog the
 * user cannot cancel and sends a member-status change for the current device user in the owner's
 * group. LeaveRoomCallback receives both the result and that loading dialog.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.ui.dialog.AppDialog;
import com.lorsatix.mthink.ui.dialog.LoadingDialog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class LeaveGroupConfirmListener implements MessageDialog.MessageDialogListener {
        final LeaveGroupClickListener owner;

        LeaveGroupConfirmListener(LeaveGroupClickListener owner) {
            this.owner = owner;
        }

        @Override
        public void onButtonClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                AppDialog progressDialog = LoadingDialog.show(owner.owner.activity);
                progressDialog.setCancelable(false);
                progressDialog.show();
                // The request handle is kept in the owner's groupTask field.
                owner.owner.groupTask = ServerApi.requestMemberStatusChange(owner.owner.activity, 0, AppConfig.DeviceInfo.getUserId(), owner.owner.groupId, new LeaveRoomCallback(this,progressDialog));
            }
            // Every button closes the confirm dialog, whether or not a request was sent.
            dialog.dismiss();
        }
    }
