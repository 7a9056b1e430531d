/*
 * Runs on the downloader's handler and tells every registered DownloadListener2 that the file
 * finished, holding the lock on the listener list that addListener and removeListener also take,
 * so both wait until the loop ends.
 */
package com.lorsatix.mthink.common;

import com.lorsatix.mthink.store.TTTalkContent;

class DownloadCompleteDispatch implements Runnable {
    final FileDownloader.DownloadCompleteReceiver receiver;
    final TTTalkContent.ChatFileMessage file;
    DownloadCompleteDispatch(FileDownloader.DownloadCompleteReceiver downloadReceiver, TTTalkContent.ChatFileMessage file2) {
        receiver = downloadReceiver;
        file = file2;
    }

    @Override
    public void run() {
        synchronized (receiver.getDownloader().listeners) {
            for (FileDownloader.DownloadListener2 listener : receiver.getDownloader().listeners) {
                listener.onDownloadComplete(file);
            }
        }
    }
}
