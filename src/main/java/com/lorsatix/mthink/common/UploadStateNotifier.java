/*
 * Posted when an upload starts; calls onStart for the message on every FileUploader listener while
 * holding the listener list's lock.
 */
package com.lorsatix.mthink.common;

import com.lorsatix.mthink.store.TTTalkContent;

class UploadStateNotifier implements Runnable
{
	final ChattFileUploadCallback owner;
	final TTTalkContent.ChatUploadMessage chatt;

	UploadStateNotifier(ChattFileUploadCallback owner, TTTalkContent.ChatUploadMessage chatt) {
		this.owner = owner;
		this.chatt = chatt;
	}
	
	@Override
	public void run ()
	{
		synchronized (this.owner.owner.listeners) {
			for ( FileUploader.UploadListener l : owner.owner.listeners )
				l.onStart(this.chatt);
		}
	}
}
