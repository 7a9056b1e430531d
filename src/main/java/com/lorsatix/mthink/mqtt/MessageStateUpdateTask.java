/*
 * Moves the stored chat messages that the channel store lists as pending to their next state in
 * one content-provider batch: state 3 becomes 5 and state 0 becomes 2. Any exception, from the
 * query, from building the operations or from applyBatch, is logged under the initialization tag,
 * and the batch is not tried again here.
 */
package com.lorsatix.mthink.mqtt;

import android.content.ContentProviderOperation;
import android.content.ContentValues;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.dispatch.Command;
import com.lorsatix.mthink.store.TTTalkContent;

import java.util.ArrayList;

class MessageStateUpdateTask extends Command {
	final ChatService controller;

	MessageStateUpdateTask(ChatService controller, int priority) {
		super(priority);
		this.controller = controller;
	}

	@Override
	public void execute() {
		try {
			ArrayList<TTTalkContent.ChatMessage> arraylist = TTTalkContent.ChannelStore.getInstance().listPendingChatMessages();
			if (!arraylist.isEmpty()) {
				ArrayList<ContentProviderOperation> arraylist1 = new ArrayList<>();
				for (TTTalkContent.ChatMessage chatmessage : arraylist) {
					ContentValues contentvalues = new ContentValues();
					if (chatmessage.msgState == 3)
						contentvalues.put("msg_state", Integer.valueOf(5));
					else if (chatmessage.msgState == 0)
						contentvalues.put("msg_state", Integer.valueOf(2));
					// Each listed message adds one update operation, whatever its state.
					arraylist1.add(ContentProviderOperation
							.newUpdate(
									TTTalkContent.ChatMessage
											.getMessageUriFor(chatmessage.messageId))
							.withValues(contentvalues).build());
				}

				// applyBatch sends all the updates to the store provider authority in a single
				// call.
				if (!arraylist1.isEmpty())
					controller.context
							.getContentResolver()
							.applyBatch(
									"com.lorsatix.mthink.eumc.store.provider",
									arraylist1);
			}
			return;
		} catch (Exception exception) {
			AppLog.warn("MQTTNController", "[CONTROL_INIT] initialize exception="
					+ exception.getMessage(), exception);
		}
	}
}
