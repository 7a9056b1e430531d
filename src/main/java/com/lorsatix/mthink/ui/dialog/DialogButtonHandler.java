/*
 * Handles the buttons of the error dialog posted by ShowDialogTask. It closes the dialog and, for
 * the positive button, opens the error's link in a viewer. It then finishes every activity on the
 * ActivityStack.
 */
package com.lorsatix.mthink.ui.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lorsatix.mthink.common.ActivityStack;

/**
 * 按钮点击后处理
 *
 */
class DialogButtonHandler implements MessageDialog.MessageDialogListener
{
    final ShowDialogTask host;

    DialogButtonHandler(ShowDialogTask host)
    {
        this.host = host;
    }

    @Override
    public void onButtonClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        if (DialogInterface.BUTTON_POSITIVE == which)
        {
            if (!TextUtils.isEmpty(host.info.link))
            {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP +
                        Intent.FLAG_ACTIVITY_NEW_TASK +
                        Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.setData(Uri.parse(host.info.link));
                host.activity.startActivity(intent);
            }
        }
        // This line is reached for every button, so any choice ends with all tracked activities
        // finished.
        ActivityStack.getInstance().finishAll();
    }
}
