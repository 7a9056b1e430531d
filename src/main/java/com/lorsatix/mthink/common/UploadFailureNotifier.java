/*
 * Posted at the end of a successful upload; calls onComplete for the message on every FileUploader
 * listener while holding the listener list's lock.
 */
package com.lorsatix.mthink.common;

import com.lorsatix.mthink.store.TTTalkContent;

class UploadFailureNotifier implements Runnable
{
	final ChattFileUploadCallback owner;
	final TTTalkContent.ChatUploadMessage chatt;
	
	UploadFailureNotifier (ChattFileUploadCallback owner, TTTalkContent.ChatUploadMessage chatt) {
		this.owner = owner;
		this.chatt = chatt;
	}
	
	@Override
	public void run ()
	{
		synchronized (this.owner.owner.listeners) {
			for ( FileUploader.UploadListener l : owner.owner.listeners )
				l.onComplete(this.chatt);
		}
	}
}
