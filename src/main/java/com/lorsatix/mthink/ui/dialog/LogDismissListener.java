/*
 * Closes the dialog held by the DialogLogger when its OK button is clicked; createDialog must have
 * run first.
 */
package com.lorsatix.mthink.ui.dialog;

import android.view.View;

class LogDismissListener implements View.OnClickListener
{
    final DialogLogger logger;

    LogDismissListener(DialogLogger logger)
    {
        this.logger = logger;
    }

    @Override
    public void onClick(View v)
    {
        logger.dialog.dismiss();
    }
}
