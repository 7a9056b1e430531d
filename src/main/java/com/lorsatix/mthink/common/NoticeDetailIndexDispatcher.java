/*
 * Calls onDownloadStatus with one notice attachment and an index on every download listener of the
 * receiver's downloader, holding the listeners lock throughout.
 */
package com.lorsatix.mthink.common;

import com.lorsatix.mthink.store.TTTalkContent;

import java.util.Iterator;

class NoticeDetailIndexDispatcher implements Runnable {
	final NoticeFileDownloader.DownloadCompleteReceiver holder;
	final TTTalkContent.NoticeDetail.Attachment detail;
	/**
	 * Passed to each listener as given; its meaning is set by whoever creates this Runnable.
	 */
	final int index;
	NoticeDetailIndexDispatcher(NoticeFileDownloader.DownloadCompleteReceiver holder, TTTalkContent.NoticeDetail.Attachment detail, int index) {
		this.holder = holder;
		this.detail = detail;
		this.index = index;
	}
	@Override
	public void run() {
		synchronized (holder.downloader.listeners) {
			Iterator<NoticeFileDownloader.DownloadListener2> listeners = holder.downloader.listeners.iterator();
			while (listeners.hasNext()) {
					NoticeFileDownloader.DownloadListener2 listener = listeners.next();
				listener.onDownloadStatus(detail, index);
			}
		}
	}
}
