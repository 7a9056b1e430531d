/*
 * Posted after a successful upload; reports progress 100 for the message to every FileUploader
 * listener while holding the listener list's lock, before the completion notice is posted.
 */
package com.lorsatix.mthink.common;

import com.lorsatix.mthink.store.TTTalkContent;

class UploadCompleteNotifier implements Runnable
{
	final ChattFileUploadCallback owner;
	final TTTalkContent.ChatUploadMessage chatt;
	
	UploadCompleteNotifier (ChattFileUploadCallback owner, TTTalkContent.ChatUploadMessage chatt) {
		this.owner = owner;
		this.chatt = chatt;
	}
	
	@Override
	public void run ()
	{
		synchronized (this.owner.owner.listeners) {
			for ( FileUploader.UploadListener l : owner.owner.listeners ) {
				l.onProgress(this.chatt, 100.0f);
			}
		}
	}
}
