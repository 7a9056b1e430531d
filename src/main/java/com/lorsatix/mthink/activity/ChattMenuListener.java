/*
 * Handles the popup menu opened from ChattbotClickListener3. Item ids 0 to 5 start, stop or
 * reconnect the MQTT client, send test messages, clear testRunning, or export the chat. The parent
 * menu is dismissed after any item, including ids with no case.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.logging.DebugFiles;
import com.lorsatix.mthink.mqtt.service.MQTTNServiceWatcher;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.popup.PopupMenu;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ChattMenuListener implements PopupMenu.PopupMenuItemListener {
	final ChattbotClickListener3 owner;

	ChattMenuListener(ChattbotClickListener3 owner) {
		this.owner = owner;
	}

	@Override
	public void onItemSelected(PopupMenu parent, PopupMenu.PopupMenuItem item) {
		switch (item.id) {
		case 0:
			MQTTNServiceWatcher.startClient(owner.activity);
			break;
		case 1:
			MQTTNServiceWatcher.stopClient(owner.activity);
			break;
		case 2:
			MQTTNServiceWatcher.reconnectClient(owner.activity);
			break;
		case 3:
			owner.activity.sendTestMessages();
			break;
		case 4:
			owner.activity.testRunning = false;
			break;
		case 5:
			// The export writes every stored message of the room's topic to chat.json through
			// DebugFiles. Each message becomes an object with msgid, timeStamp and the message's
			// full JSON. Any exception is printed and nothing is written past it, but the menu
			// still closes.
			ArrayList<TTTalkContent.ChatMessage> messages = owner.activity.chattContent
					.loadAllChatMessages(owner.activity.chatRoom.topic);
			JSONArray chatJsonArr = new JSONArray();
			JSONObject obj;
			try {
				for (TTTalkContent.ChatMessage chatt : messages) {
					obj = new JSONObject();
					obj.put("msgid", chatt.messageId);
					obj.put("timeStamp", chatt.msgTime);
					obj.put("message", chatt.toFullJson());
					chatJsonArr.put(obj);
				}
				DebugFiles.writeFile("chat.json", chatJsonArr.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		parent.dismiss();
	}
}
