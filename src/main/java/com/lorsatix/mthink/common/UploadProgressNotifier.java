/*
 * Carries one progress value from the upload callback and passes it with the message to onProgress
 * on every FileUploader listener while holding the listener list's lock.
 */
package com.lorsatix.mthink.common;

import com.lorsatix.mthink.store.TTTalkContent;

class UploadProgressNotifier implements Runnable
{
	final ChattFileUploadCallback owner;
	final TTTalkContent.ChatUploadMessage chatt;
	final float progress;
	
	UploadProgressNotifier (ChattFileUploadCallback owner, TTTalkContent.ChatUploadMessage chatt, float progress) {
		this.owner = owner;
		this.chatt = chatt;
		this.progress = progress;
	}
	
	@Override
	public void run ()
	{
		synchronized (this.owner.owner.listeners) {
			for ( FileUploader.UploadListener l : owner.owner.listeners ) {
				l.onProgress(this.chatt, this.progress);
			}
		}
	}
}
