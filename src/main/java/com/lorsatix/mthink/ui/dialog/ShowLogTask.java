package com.lorsatix.mthink.ui.dialog;

import android.app.Activity;

import com.lorsatix.mthink.logging.AppLog;

/**
 * Runs on the main thread after DialogLogger.showLog posts it and creates a new DialogLogger, so
 * each message gets its own dialog on the given activity.
 */
final class ShowLogTask implements Runnable
{
    final Activity activity;
    final String message;

    ShowLogTask(Activity activity, String message)
    {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run()
    {
        try
        {
            DialogLogger logger = new DialogLogger();
            logger.createDialog(activity, message).show();
        }
        catch(Exception ex)
        {
            // Failures are logged as warnings and not rethrown.
            AppLog.warn("MTHINK", "DialogLogger.show Exception=" + ex.getMessage());
        }
    }
}
