package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.mqtt.ChatService;
import com.lorsatix.mthink.store.TTTalkContent;

/**
 * Only type 1 notifications are handled. Their payload is a ChatMember, and an active member
 * starts a feed update.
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
		if (message.type == 1)
		{
			TTTalkContent.ChatMember member = (TTTalkContent.ChatMember) message.payload;
			if (member.isActive())
				owner.new FeedUpdateTask(owner.feedSource).execute(member);
		}
	}

}
