/*
 * Shows an unsupported-media-format error dialog on the chat activity reached through an upload
 * task; as a Runnable it can be posted to run on the UI thread.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.ui.dialog.MessageDialog;

class ChattErrorRunnable implements Runnable {
    final ChattActivity.UploadFileTask activity;

    ChattErrorRunnable(ChattActivity.UploadFileTask a) {
        activity = a;
    }

    @Override
    public void run() {
        MessageDialog.show(activity.activity, 4278190080L, R.string.error_midea_format_not_supported, null).show();
    }
}
