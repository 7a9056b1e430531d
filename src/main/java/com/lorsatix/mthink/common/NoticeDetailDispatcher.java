/*
 * Calls onDownloadComplete with one notice attachment on every download listener of the receiver's
 * downloader. It holds the lock on the listeners collection for the whole loop.
 */
package com.lorsatix.mthink.common;

import com.lorsatix.mthink.store.TTTalkContent;

import java.util.Iterator;

class NoticeDetailDispatcher implements Runnable {
	final NoticeFileDownloader.DownloadCompleteReceiver holder;
	/**
	 * The finished attachment, handed unchanged to each listener.
	 */
	final TTTalkContent.NoticeDetail.Attachment detail;
	NoticeDetailDispatcher(NoticeFileDownloader.DownloadCompleteReceiver holder, TTTalkContent.NoticeDetail.Attachment detail) {
		this.holder = holder;
		this.detail = detail;
	}
	@Override
	public void run() {
		synchronized (holder.downloader.listeners) {
			Iterator<NoticeFileDownloader.DownloadListener2> listeners = holder.downloader.listeners.iterator();
			while (listeners.hasNext()) {
					NoticeFileDownloader.DownloadListener2 listener = listeners.next();
				listener.onDownloadComplete(detail);
			}
		}
	}
}
