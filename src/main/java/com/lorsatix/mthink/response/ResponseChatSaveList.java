/*
 * Turns a saved-chat list reply into ChatMessage objects in items. Each entry of "list" is read
 * and rejected if any required field is missing or zero. A kept entry is built through
 * ChatMessage.create by its content type and marked as a delivered, read message. It gets the
 * sender's name and thumbnail when the ChannelStore singleton knows the sender.
 */
package com.lorsatix.mthink.response;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.store.TTTalkContent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponseChatSaveList extends ResponseBase {

	/**
	 * Appended to on each parse call and never cleared.
	 */
	public ArrayList<TTTalkContent.ChatMessage> items = new ArrayList<TTTalkContent.ChatMessage>();

	@Override
	public ResponseBase parse(String json) {
		return parseChatSaveList(json);
	}

	public ResponseChatSaveList parseChatSaveList(String json) {
		try {
			JSONObject root = new JSONObject(json);

			// getJSONArray throws when "list" is absent; the catch below only logs, so the
			// response is not marked failed and items keeps whatever was added before the error.
			JSONArray chatSaveArray = root.getJSONArray("list");
			for (int i=0; i<chatSaveArray.length(); i++) {
				JSONObject jObj = chatSaveArray.getJSONObject(i);

				String messageId	= jObj.optString("messageId", null);
                String topic		= jObj.optString("topic", null);
				String userId		= jObj.optString("senderId", null);
                String contents     = jObj.optString("contents", null);
                long timestamp      = jObj.optLong("timestamp", 0);
                int contentType     = jObj.optInt("contentType", 0);
                int msgType         = jObj.optInt("msgType", 0);

                // Zero counts as missing for timestamp, contentType and msgType, since the opt
                // defaults are 0; such entries are logged and skipped.
                if (messageId == null
                        || topic == null
                        || userId == null
                        || contents == null
                        || timestamp == 0
                        || contentType == 0
                        || msgType == 0
                        ) {
                    AppLog.error("ResponseChatSaveList", "ResponseChatSaveList parse - is empty parsing jsonResult = " + jObj.toString());
                    continue;
                }

                TTTalkContent.ChatMessage created = TTTalkContent.ChatMessage.create(contentType);
                created.topic = topic;
                created.contentType = contentType;
                created.msgType = msgType;
                created.messageId = messageId;
                created.senderId = userId;
                created.msgTime = timestamp;
                created.msgState = 1;
                created.read = true;

                TTTalkContent.ChannelStore channelStore = TTTalkContent.ChannelStore.getInstance();
                // Unknown senders keep senderName and senderThumbUrl unset.
                TTTalkContent.UserInfo u = channelStore.findUser(userId);
                if (u != null) {
                    created.senderName = u.userName;
                    created.senderThumbUrl = u.thumbUrl;
                }
                created.setContentText(contents);

                items.add(created);
            }
		} catch (Exception e) {
            AppLog.warn("ResponseChatSaveList", "ResponseChatSaveList - Exception="+e.getMessage(), e);
		}

		return this;
	}

}
