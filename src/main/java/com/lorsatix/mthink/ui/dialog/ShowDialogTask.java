/*
 * Builds and shows the error dialog on the main thread for DialogManager.showOnCurrentActivity and
 * stores it in DialogManager's single slot. DialogButtonHandler, which reads this task's error and
 * activity, handles its buttons. DismissHandler clears the slot when the dialog closes.
 */
package com.lorsatix.mthink.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;

import com.lorsatix.mthink.response.ErrorResponse;

final class ShowDialogTask implements Runnable
{
    final ErrorResponse info;
    final Activity activity;

    ShowDialogTask(ErrorResponse info, Activity activity)
    {
        this.info = info;
        this.activity = activity;
    }

    @Override
    public void run()
    {
        // Any exception while the dialog is built or shown is swallowed without logging.
        try
        {
            long code = TextUtils.isEmpty(info.link) ?
                    4278190080L : 4278190335L;
            DialogManager.currentDialog =
                    MessageDialog.show(activity, code, info.message, new DialogButtonHandler(this));
            DialogManager.currentDialog.setOnDismissListener(new DismissHandler(this));
            DialogManager.currentDialog.setCancelable(false);
            DialogManager.currentDialog.show();
        }
        catch (Exception ex)
        {
            // ignore
        }
    }
}
