package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.ui.dialog.AppDialog;
import com.lorsatix.mthink.ui.dialog.LoadingDialog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class SyncConfirmListener implements MessageDialog.MessageDialogListener {
    final com.lorsatix.mthink.activity.GroupDropClickListener owner;

    SyncConfirmListener(com.lorsatix.mthink.activity.GroupDropClickListener listener) {
        this.owner = listener;
    }

    @Override // com.lorsatix.mthink.ui.dialog.MessageDialog.MessageDialogListener
    public void onButtonClick(DialogInterface dialog, int which) {
        // -1 is DialogInterface.BUTTON_POSITIVE. Any other button only closes the dialog.
        if (which == -1) {
            AppDialog loadingDialog = LoadingDialog.show(this.owner.fragment.activity);
            // Not cancelable, so the loading dialog stays up until GroupDeleteCallback
            // dismisses it.
            loadingDialog.setCancelable(false);
            loadingDialog.show();
            // The returned request handle is stored in the fragment's groupTask field.
            this.owner.fragment.groupTask = ServerApi.requestGroupDelete(this.owner.fragment.activity, 0, this.owner.fragment.groupId, new GroupDeleteCallback(this, loadingDialog));
        }
        dialog.dismiss();
    }
}
