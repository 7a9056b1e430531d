/*
 * When run, passes the stored attachment to the compose activity's addAttachFileView, so the view
 * is added on whichever thread or at whatever moment the runnable is executed.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.store.TTTalkContent;

class AttachFileRunnable implements Runnable {
    final FeedComposeActivity activity;
    final TTTalkContent.FeedAttachFile file;

    AttachFileRunnable(final FeedComposeActivity activity, final TTTalkContent.FeedAttachFile file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void run() {
        this.activity.addAttachFileView(this.file);
    }
}
