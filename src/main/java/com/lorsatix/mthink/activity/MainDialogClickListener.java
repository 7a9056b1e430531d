/*
 * On the positive button, shows a loading dialog and requests deletion of all channel feeds for
 * the given name. The loading dialog is handed to TalkMainHttpListener together with this
 * listener. The confirmation dialog is dismissed for every button.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.ui.dialog.AppDialog;
import com.lorsatix.mthink.ui.dialog.LoadingDialog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class MainDialogClickListener implements MessageDialog.MessageDialogListener {
    final TTTalkMainActivity activity;
    
    final String name;
    MainDialogClickListener(TTTalkMainActivity activity, String name) {
        this.activity = activity;
        this.name = name;
    }

    @Override
    public void onButtonClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            final AppDialog AppDialog = LoadingDialog.show(activity);
            // With setCancelable(false), the back key cannot close the loading dialog while the
            // request is pending.
            AppDialog.setCancelable(false);
            AppDialog.show();

            ServerApi.requestChannelFeedDeleteAll(activity, 0, name, new TalkMainHttpListener(this, AppDialog));

        }

        dialog.dismiss();
    }
}
