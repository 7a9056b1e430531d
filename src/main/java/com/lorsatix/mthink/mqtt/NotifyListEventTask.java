/*
 * Runnable that hands one notification item to each content listener's onPushMessageArrived; the
 * service is reached through the feed-comment listener's messageContext, and the loop holds that
 * service's contentListeners lock.
 */
package com.lorsatix.mthink.mqtt;

import com.lorsatix.mthink.store.TTTalkContent;

class NotifyListEventTask implements Runnable {
	final FeedCommentPostedListener holder;
	final TTTalkContent.NotificationItem event;

	NotifyListEventTask(FeedCommentPostedListener listener, TTTalkContent.NotificationItem event) {
		super();
		this.holder = listener;
		this.event = event;
	}

	@Override
	public void run() {
		synchronized (holder.messageContext.service.contentListeners) {
			for (ChatService.ContentListener lv : (holder.messageContext.service.contentListeners)) {
				lv.onPushMessageArrived(this.event);
			}
		}
	}
}
