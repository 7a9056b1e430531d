/*
 * Runnable that, when run, reports file as downloaded to each listener of the receiver's
 * downloader. It holds that listener list's lock for the whole loop, so other code locking the
 * list waits until every call returns.
 */
package com.lorsatix.mthink.common;

import com.lorsatix.mthink.store.TTTalkContent;

class NotifyDownloadFinished implements Runnable {
    final FeedFileDownloader.DownloadCompleteReceiver receiver;
    final TTTalkContent.FeedAttachFile file;

    NotifyDownloadFinished(FeedFileDownloader.DownloadCompleteReceiver receiver, TTTalkContent.FeedAttachFile file) {
        this.receiver = receiver;
        this.file = file;
    }

    @Override
    public void run() {
        synchronized (receiver.downloader.listeners) {
            for (FeedFileDownloader.FeedFileDownloadListener l : receiver.downloader.listeners) {
                l.onDownloadComplete(file);
            }
        }
    }
}
