/*
 * Confirm-dialog handler for removing a member's leader role. The positive button shows a loading
 * dialog the user cannot cancel and sends the removal request, whose result goes to
 * LeaderRemoveCallback.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.dialog.AppDialog;
import com.lorsatix.mthink.ui.dialog.LoadingDialog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class LeaderRemoveConfirmListener implements MessageDialog.MessageDialogListener {
    final GroupMakeMemberClickListener owner;
    final TTTalkContent.GroupInfo item;

    LeaderRemoveConfirmListener(GroupMakeMemberClickListener owner, TTTalkContent.GroupInfo item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
        public void onButtonClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {

                AppDialog progress = LoadingDialog.show(owner.fragment.activity);
                progress.setCancelable(false);
                progress.show();
                // The request handle is kept in the fragment's httpTask. The callback gets this
                // listener, which holds both the fragment path and the member item.
                owner.fragment.httpTask = ServerApi.requestGroupLeaderDelete(owner.fragment.activity, 3, item.userId, item.groupId, new LeaderRemoveCallback(this, progress));
            }
            // Any button, positive or not, closes the confirm dialog.
            dialog.dismiss();
        }
    }
