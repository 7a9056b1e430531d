/*
 * Runnable that, when run, tells each listener of the receiver's downloader that file failed with
 * status. It holds the listeners lock for the whole loop, so other code locking that list waits
 * until delivery ends.
 */
package com.lorsatix.mthink.common;

import com.lorsatix.mthink.store.TTTalkContent;

class NotifyDownloadFailed implements Runnable {
    final FeedFileDownloader.DownloadCompleteReceiver receiver;
    final TTTalkContent.FeedAttachFile file;
    final int status;

    NotifyDownloadFailed(FeedFileDownloader.DownloadCompleteReceiver receiver, TTTalkContent.FeedAttachFile file, int status) {
        this.receiver = receiver;
        this.file = file;
        this.status = status;
    }

    @Override
    public void run() {
        synchronized (receiver.downloader.listeners) {
            for (FeedFileDownloader.FeedFileDownloadListener l : receiver.downloader.listeners) {
                l.onDownloadFailed(file, status);
            }
        }
    }
}
