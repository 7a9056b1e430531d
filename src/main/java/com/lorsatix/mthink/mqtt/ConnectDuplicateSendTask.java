/*
 * After a connection is made, updates the stored state of the given chat messages that are not in
 * the owner's pending-delivery map, in one content-provider batch, and then republishes every
 * entry still in that map through ChatService.publishDuplicate. The pending map is shared with the
 * send tasks and the retry task, which put and read entries keyed by message id. Each republished
 * token gets its DeliveryContext as user context. An exception in either stage is logged and ends
 * the run.
 */
package com.lorsatix.mthink.mqtt;

import android.content.ContentProviderOperation;
import android.content.ContentValues;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.dispatch.Command;
import com.lorsatix.mthink.store.TTTalkContent;

import java.util.ArrayList;
import java.util.Iterator;

class ConnectDuplicateSendTask extends Command {
	final ChatService.ConnectionHandle owner;

	/**
	 * Raw list whose elements execute casts to ChatMessage; an element of another type throws
	 * ClassCastException, which is caught and logged.
	 */
	final ArrayList pendingMessages;

	ConnectDuplicateSendTask(ChatService.ConnectionHandle handle, int priority, ArrayList arraylist) {
		super(priority);
		owner = handle;
		pendingMessages = arraylist;
	}

	@Override
	public void execute() {
		try {
			if (!pendingMessages.isEmpty()) {
				ArrayList<ContentProviderOperation> arraylist = new ArrayList<>();
				// Only messages that are not awaiting a resend get their state updated
				for (TTTalkContent.ChatMessage chatmessage : (ArrayList<TTTalkContent.ChatMessage>) pendingMessages) {
					if (!owner.outer.pendingDeliveries.containsKey(chatmessage.messageId)) {
						ContentValues contentvalues = new ContentValues();
						// State 3 becomes 5 and state 0 becomes 2; a message in any other state
						// adds no values and so gets no operation.
						if (chatmessage.msgState == 3)
							contentvalues.put("msg_state", Integer.valueOf(5));
						else if (chatmessage.msgState == 0)
							contentvalues.put("msg_state", Integer.valueOf(2));
						if (contentvalues.size() > 0)
							arraylist.add(ContentProviderOperation
								.newUpdate(
										TTTalkContent.ChatMessage
												.getMessageUriFor(chatmessage.messageId))
								.withValues(contentvalues).build());
					}
				}

				if (!arraylist.isEmpty())
					owner.outer.context.getContentResolver().applyBatch(
							"com.lorsatix.mthink.eumc.store.provider", arraylist);
			}
			for (Iterator iterator1 = owner.outer.pendingDeliveries.values()
					.iterator(); iterator1.hasNext();) {
				ChatService.DeliveryContext membership = (ChatService.DeliveryContext) iterator1
						.next();
				if (AppLog.fileLogEnabled || AppLog.traceEnabled)
					AppLog.debug("MQTTNController",
							(new StringBuilder())
									.append("MQTTNConnectListener.onConnected - [sendDuplicate] sendDuplicate, messageId=")
									.append(membership.messageId).toString());
				ChatService.publishDuplicate(owner.outer, membership.topic,
						membership.payload).setUserContext(membership);
			}

		} catch (Exception exception) {
			AppLog.warn("MQTTNController",
					"MQTTNConnectListener.onConnected - Exception="
							+ exception.getMessage(), exception);
		}
	}
}
