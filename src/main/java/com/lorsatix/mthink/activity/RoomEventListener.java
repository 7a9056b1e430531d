package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.mqtt.ChatService;
import com.lorsatix.mthink.store.TTTalkContent;

/**
 * Only type 1 notifications are handled. Their linked content is a Feed, and a member with
 * an event starts an event update.
 */
class RoomEventListener implements ChatService.ContentListener
{
	final CalendarFragment owner;

	RoomEventListener(CalendarFragment owner)
	{
		this.owner = owner;
	}


	@Override
	public void onPushMessageArrived(TTTalkContent.NotificationItem message)
	{
		if (message.notificationType == 1)
		{
			TTTalkContent.Feed member = (TTTalkContent.Feed) message.content;
			if (member.hasEvent())
				owner.new LoadEventTask(owner.taskRegistry).execute(member);
		}
	}

}
