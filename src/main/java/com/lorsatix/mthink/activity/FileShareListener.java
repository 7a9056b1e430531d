package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

/**
 * Exit confirmation for the selected rooms, by the topics it was built with.
 */
class FileShareListener implements MessageDialog.MessageDialogListener {
    final ChattListFragment owner;
    final String[] files;

    FileShareListener(ChattListFragment chattListFragment, String[] strArr) {
        this.owner = chattListFragment;
        this.files = strArr;
    }

    @Override
    public void onButtonClick(DialogInterface dialog, int which) {
        // Exits only on the positive button (-1). Every button dismisses the dialog.
        if (which == -1) {
            ServerApi.requestChatRoomList(this.owner.activity, 3, this.files, this.owner.syncCallback);
        }
        dialog.dismiss();
    }
}
