/*
 * Posted from upload error handling; calls onError for the message on every FileUploader listener
 * while holding the listener list's lock.
 */
package com.lorsatix.mthink.common;

import com.lorsatix.mthink.store.TTTalkContent;

class UploadErrorNotifier implements Runnable
{
	final ChattFileUploadCallback owner;
	final TTTalkContent.ChatUploadMessage chatt;
	
	UploadErrorNotifier (ChattFileUploadCallback owner, TTTalkContent.ChatUploadMessage chatt) {
		this.owner = owner;
		this.chatt = chatt;
	}
	
	@Override
	public void run ()
	{
		synchronized (this.owner.owner.listeners) {
			for ( FileUploader.UploadListener l : owner.owner.listeners )
				l.onError(this.chatt);
		}
	}
}
