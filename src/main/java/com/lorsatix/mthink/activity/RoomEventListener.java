package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.mqtt.ChatService;
import com.lorsatix.mthink.store.TTTalkContent;

/**
 * Only type 1 notifications are handled. Their linked content is a ChatMember, and a member with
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
	public void onPushMessageArrived(TTTalkContent.Notification2 message)
	{
		if (message.notificationType == 1)
		{
			TTTalkContent.ChatMember member = (TTTalkContent.ChatMember) message.content;
			if (member.hasEvent())
				owner.new LoadEventTask(owner.feedSource).execute(member);
		}
	}

}
