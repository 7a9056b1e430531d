/*
 * Delivers a DownloadManager status other than successful for one file to every DownloadListener2
 * of the owning FileDownloader via onDownloadProgress, holding the listener list's lock, which
 * addListener and removeListener also take, for the whole loop.
 */
package com.lorsatix.mthink.common;

import com.lorsatix.mthink.store.TTTalkContent;

class DownloadStatusDispatch  implements Runnable {
    final FileDownloader.DownloadCompleteReceiver receiver;
    final TTTalkContent.ChatFileMessage file;
    final int status;
    DownloadStatusDispatch (FileDownloader.DownloadCompleteReceiver downloadReceiver, TTTalkContent.ChatFileMessage file2, int status2) {
        receiver = downloadReceiver;
        file = file2;
        status = status2;
    }

    @Override
    public void run() {
        synchronized (receiver.getDownloader().listeners) {
            for (FileDownloader.DownloadListener2 listener : receiver.getDownloader().listeners) {
                listener.onDownloadProgress(file, status);
            }
        }
    }
}
