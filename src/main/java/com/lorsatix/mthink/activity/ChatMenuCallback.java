/*
 * Handles picks from the chat screen's popup menu by item id. Ids 0 to 2 start, stop or reconnect
 * the MQTT client through MQTTNServiceWatcher. Ids 3 and 4 start the activity's test message run
 * and clear testRunning. Id 5 dumps the current room's stored messages to a debug file.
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

class ChatMenuCallback implements PopupMenu.PopupMenuItemListener {
    final ChattActivityClickListener owner;

    ChatMenuCallback(ChattActivityClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(PopupMenu popupMenu, PopupMenu.PopupMenuItem item) {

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
                // Stops the test messages still to be sent.
                owner.activity.testRunning = false;
                break;
            case 5:
                // Loads every stored message of the current room topic and turns each into an
                // object with msgid, timeStamp and the full message JSON, all collected into one
                // array that is written as chat.json through DebugFiles.
                ArrayList<TTTalkContent.ChatMessage> messages = owner.activity.contentStore.loadAllChatMessages(owner.activity.chattRoom.topic);
                org.json.JSONArray ary = new JSONArray();
                try {
                    JSONObject obj = null;
                    for (TTTalkContent.ChatMessage message : messages) {
                        obj = new JSONObject();
                        obj.put("msgid", message.messageId);
                        obj.put("timeStamp", message.msgTime);
                        obj.put("message", message.toFullJson());
                        ary.put(obj);
                    }
                    DebugFiles.writeFile("chat.json", ary.toString());
                } catch (JSONException e) {
                    // A JSON or write failure is only printed, so no file may be written, and the
                    // menu still closes below.
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        // Runs for every pick, including ids with no case, since the switch has no default.
        popupMenu.dismiss();
    }

}
