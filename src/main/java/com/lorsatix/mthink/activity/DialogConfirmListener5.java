/*
 * Handles the main menu's logout confirmation dialog. The positive button starts a logout request
 * for the current user and stores the returned task on the activity. The dialog is dismissed for
 * every button.
 */
package com.lorsatix.mthink.activity;

import android.content.DialogInterface;

import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class DialogConfirmListener5 implements MessageDialog.MessageDialogListener
{
    final MainMenuHandler owner;

    DialogConfirmListener5(MainMenuHandler owner)
    {
        this.owner = owner;
    }

    @Override
    public void onButtonClick(DialogInterface dialog, int which)
    {
        if( (which == -1) ) // positive button
        {
            final TTTalkMainActivity activity = owner.activity;
            // Storing the task in activity.httpTask gives the activity a reference to the request
            // in flight. NavigationCallback receives its outcome.
            activity.httpTask = ServerApi.requestLogout(
                    activity,
                    1,
                    AppConfig.DeviceInfo.getUserId(),
                    new NavigationCallback(this));
        }
        dialog.dismiss();
    }
}
