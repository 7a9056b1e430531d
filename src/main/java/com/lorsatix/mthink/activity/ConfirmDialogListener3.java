/*
 * Handles the answer to a confirmation dialog on a notice list: a positive answer sends a read-all
 * request for the list's notice category while a modal loading dialog is shown.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.ui.dialog.AppDialog;
import com.lorsatix.mthink.ui.dialog.LoadingDialog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class ConfirmDialogListener3 implements MessageDialog.MessageDialogListener {
    final NoticeListFragment owner;

    ConfirmDialogListener3(NoticeListFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onButtonClick(DialogInterface dialog, int buttonIndex) {
        dialog.dismiss();
        // Any other button only closes the dialog; the loading dialog handed to the callback
        // cannot be cancelled by the user.
        if (buttonIndex == DialogInterface.BUTTON_POSITIVE) {
            AppDialog dialogVar = LoadingDialog.show(this.owner.activity);
            dialogVar.setCancelable(false);
            dialogVar.show();
            ServerApi.requestNoticeReadAll(this.owner.activity, 0, this.owner.noticeCategory, new NoticeListHttpCallback(this, dialogVar));
        }
    }
}
