/*
 * Confirms a change of group leader. On the positive button it shows a loading dialog and sends
 * the change request for the chosen user and group, with a callback that is given that dialog; the
 * confirmation dialog is dismissed on every answer.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.dialog.AppDialog;
import com.lorsatix.mthink.ui.dialog.LoadingDialog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;
import com.lorsatix.mthink.net.ServerApi;

class LeaderChangeConfirmListener implements MessageDialog.MessageDialogListener {
    final GroupMakeMemberClickListener owner;
    final TTTalkContent.GroupInfo content;

    LeaderChangeConfirmListener(GroupMakeMemberClickListener owner, TTTalkContent.GroupInfo content) {
        this.owner = owner;
        this.content = content;
    }

    @Override
    public void onButtonClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            final AppDialog progress = LoadingDialog.show(owner.fragment.activity);
            // The loading dialog can't be cancelled by the user while the request runs; the
            // callback gets this dialog object.
            progress.setCancelable(false);
            progress.show();
            // The returned request handle is kept in the fragment's httpTask field.
            owner.fragment.httpTask = ServerApi.requestGroupLeaderChange(owner.fragment.activity,
                    2, content.userId,
                    content.groupId, new LeaderChangeCallback(this, progress));
        }
        // The dialog is dismissed after the request is sent, for either button.
        dialog.dismiss();
    }
}
