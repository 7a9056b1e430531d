/*
 * Handles a confirm dialog for deleting the notice identified by targetId. On the positive button
 * it shows a loading dialog that cannot be cancelled and sends the delete request.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.ui.dialog.AppDialog;
import com.lorsatix.mthink.ui.dialog.LoadingDialog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class GroupActionClickListener implements MessageDialog.MessageDialogListener {

    final NoticeListFragment owner;
    final String targetId;

    GroupActionClickListener (NoticeListFragment owner, String targetId) {
        this.owner = owner;
        this.targetId = targetId;
    }

    @Override
    public void onButtonClick(DialogInterface dialog, int which) {

        // The question dialog is dismissed first for every button, so only the loading dialog
        // remains on screen.
        dialog.dismiss();

        if (which == DialogInterface.BUTTON_POSITIVE) {

            AppDialog prevDialog = LoadingDialog.show(owner.activity);
            prevDialog.setCancelable(false);
            prevDialog.show();

            // This method never closes prevDialog. It goes to the callback together with this
            // listener.
            ServerApi.requestNoticeDelete(owner.activity, 0, targetId, new NoticeListHttpCallback2(this, prevDialog));
        }
    }
}
