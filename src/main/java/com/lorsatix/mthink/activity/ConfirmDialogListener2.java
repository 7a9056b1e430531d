/*
 * Confirmation handler for deleting every notice in the fragment's category. The dialog is closed
 * on any button, but only the positive button sends the request.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.ui.dialog.AppDialog;
import com.lorsatix.mthink.ui.dialog.LoadingDialog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class ConfirmDialogListener2 implements MessageDialog.MessageDialogListener {

    final NoticeListFragment fragment;

    ConfirmDialogListener2(NoticeListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onButtonClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        if(which == DialogInterface.BUTTON_POSITIVE) {
            AppDialog progress = LoadingDialog.show(fragment.activity);
            // The progress dialog cannot be cancelled, so the user cannot leave it while the
            // delete-all request is pending.
            progress.setCancelable(false);
            progress.show();

            // The progress dialog is handed to NoticeListCallback together with this listener, for
            // when the request returns.
            ServerApi.requestNoticeDeleteAll(fragment.activity, 0, fragment.noticeCategory,
                    new NoticeListCallback(this, progress));
        }
    }
}
