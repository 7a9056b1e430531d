/*
 * Handles the notice delete confirmation: the dialog closes on any button, but only the positive
 * button shows a loading dialog and sends a delete request for the notice id held by the owner
 * chain.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.ui.dialog.AppDialog;
import com.lorsatix.mthink.ui.dialog.LoadingDialog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class ConfirmDialogListener implements MessageDialog.MessageDialogListener {
    final DeleteActionListener owner;

    ConfirmDialogListener(DeleteActionListener deleteActionListener) {
        owner = deleteActionListener;
    }

    @Override
    public void onButtonClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        // -1 is the positive button
        if (i == -1) {
            // Making the loading dialog non-cancellable keeps the user from dismissing it while
            // the request runs.
            AppDialog show = LoadingDialog.show(owner.owner.owner.activity);
            show.setCancelable(false);
            show.show();
            ServerApi.requestNoticeDelete(owner.owner.owner.activity, 0, owner.owner.owner.noticeId, new NoticeDetailHttpCallback(this, show));
        }
    }
}
