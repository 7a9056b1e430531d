package com.lorsatix.mthink.mqtt;

import com.lorsatix.mthink.store.TTTalkContent;

/**
 * Same delivery as NotifyListEvent, but reached through a FeedCommentPostedListener owner.
 */
class NotifyListEventTask implements Runnable {
	final FeedCommentPostedListener holder;
	final TTTalkContent.Notification event;

	NotifyListEventTask(FeedCommentPostedListener listener, TTTalkContent.Notification event) {
		super();
		this.holder = listener;
		this.event = event;
	}

	@Override
	public void run() {
		synchronized (holder.owner.service.contentListeners) {
			for (ChatService.ContentListener lv : (holder.owner.service.contentListeners)) {
				lv.onPushMessageArrived(this.event);
			}
		}
	}
}
