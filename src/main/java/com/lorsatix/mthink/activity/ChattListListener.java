/*
 * Keeps the chat room list fragment in step with chat service events. When messages arrive or are
 * echoed, or a room is joined, left or closed, it updates the matching room's summary text,
 * last-active time and members, re-sorts the room list and redraws the adapter. Rooms are found by
 * topic through the fragment's findRoomById, and events for rooms that are not in the list are
 * ignored, except invites, which add the new room at the top. Most handlers catch and log
 * exceptions, and several callbacks do nothing.
 */
package com.lorsatix.mthink.activity;

import android.content.res.Resources;
import android.text.TextUtils;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.mqtt.ChatService;
import com.lorsatix.mthink.store.TTTalkContent;

import java.util.Collections;
import java.util.HashMap;

class ChattListListener implements ChatService.ChatServiceListener {

    final ChattListFragment listFragment;

    ChattListListener(ChattListFragment fragment) {
        listFragment = fragment;
    }

    @Override
            public void onConnected() {

            }

    @Override
            public void onDeliveryComplete(String parentTopic, int msgid, String temid) {

            }

    /**
     * Turns the echoed message into the room's summary line: plain text is used as it is, while
     * photo, video and file types are replaced with a short label from resources.
     */
    @Override
            public void onChatMessageEchoed(String topic, int messageType, String messageId, String message, long time) {
        try {
            Resources res = listFragment.activity.getResources();

            TTTalkContent.ChatRoom room = listFragment.findRoomById(topic);
            if (room != null) {
                // message types: 2 photo, 3 video, 4 file
                switch (messageType){
                    // The file payload is parsed into a ChatFileMessage to read its file name, and
                    // newlines become spaces so the summary stays on one line, e.g. "a\nb.pdf"
                    // becomes "a b.pdf". A file with no name gets the generic file label.
                    case 4:{
                        TTTalkContent.ChatFileMessage cfm = new TTTalkContent.ChatFileMessage();
                        cfm.setContentText(message);
                        if (!TextUtils.isEmpty(cfm.fileName)){
                            message = cfm.fileName.replaceAll("\n", " ");
                        } else {
                            message = res.getString(R.string.chatt_zoon_summary_file);
                        }
                        break;
                    }
                    case 2:
                        message = res.getString(R.string.chatt_zoon_summary_photo);
                        break;
                    case 3:
                        message = res.getString(R.string.chatt_zoon_summary_video);
                        break;
                }
                // Any other type matches no case in the switch and keeps the original text.
                room.lastMessage = message;
                room.lastActive = time;
                // A fresh ChatRoom serves as the comparator, so the order follows ChatRoom's
                // compare, which sees the new lastActive value. The adapter is notified after
                // sorting so that the list redraws in the new order.
                Collections.sort(listFragment.roomList, new TTTalkContent.ChatRoom());
                listFragment.chatAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            // A failure is only logged; room fields already set before it stay set.
            AppLog.warn("ChattListFragment", "OnChatMessageEchoed - Exception=" + e.getMessage(), e);
        }
    }

    @Override
            public void onChatClientConnectionLost(String parentTopic, String topic) {

            }

    @Override
            public void onNoticeInviteNoMessageArrived(String groupId, String topic, long time, TTTalkContent.ChatRoom room) {
    }

    @Override
            public void onReadHereMessageArrived(String parentTopic, String subject, long registDate, String newFeedYn) {

            }

    @Override
    public void onDeliveryProgress(String topic, int result, long lastReadTime) {
        // Read progress changes no room fields here; it only redraws the list.
        if(AppLog.fileLogEnabled) AppLog.debug("ChattListFragment", "onReadMessageComplete - topic=" + topic);
        listFragment.chatAdapter.notifyDataSetChanged();
    }

    @Override
        public void onChatMessagesArrived(TTTalkContent.ChatMessage[] messages) {
            try {
                // a batch can hold several rooms: each room takes its last message, in arrival order
                for (TTTalkContent.ChatMessage cm : messages) {
                    TTTalkContent.ChatRoom room = listFragment.findRoomById(cm.topic);
                    if (room != null) {
                        room.lastMessage = cm.getSummary();
                        room.lastActive = cm.msgTime;
                    }
                }
                // Sorting and redraw happen once after the whole batch, not once per message.
                // Messages for rooms that are not in the list are skipped.
                Collections.sort(listFragment.roomList, new TTTalkContent.ChatRoom());
                listFragment.chatAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                AppLog.warn("ChattListFragment", "OnChatMessagesArrived - Exception=" + e.getMessage(), e);
            }
        }

    @Override
    public void onReadLeaveMessageArrived(String parentTopic, String subject, String userId) {
    }

    @Override
    public void onNoticeExitMemberLeave(String topic, String subject, TTTalkContent.ChatRoom room, String userid) {

    }

    @Override
    public void onReadEnterMessageArrived(String topic, String subject, String lastMessage, long messageId, HashMap<String, Integer> counts) {

    }

    @Override
            public void onNoticeInviteRoomArrived(String topic, TTTalkContent.ChatRoom room, TTTalkContent.ChatMessage message) {
        try {
            // A null message makes getSummary throw, and the catch below logs that.
            if(AppLog.fileLogEnabled) AppLog.debug("ChattListFragment",
                    "OnNoticeInviteRoomArrived - handler, topic=" + topic + ", message=" + message.getSummary());
            // A room that is already listed only gets its summary and time updated, and the list
            // is re-sorted. Otherwise the room object supplied by the event is filled in and put
            // at index 0 without sorting, so it shows first.
            TTTalkContent.ChatRoom old = listFragment.findRoomById(topic);
            if (old != null) {
                old.lastMessage = message.getSummary();
                old.lastActive = message.msgTime;
                Collections.sort(listFragment.roomList, new TTTalkContent.ChatRoom());
            } else {
                room.lastMessage = message.getSummary();
                room.lastActive = message.msgTime;
                listFragment.roomList.add(0, room);
            }
            listFragment.chatAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            AppLog.warn("ChattListFragment", "OnNoticeInviteRoomArrived - Exception=" + e.getMessage(), e);
        }
    }

    @Override
            public void onNoticeExitRoomArrived(String topic, String user, TTTalkContent.ChatRoom room,
                                                TTTalkContent.ChatMessage message) {
            try {
                if (AppLog.fileLogEnabled)
                    AppLog.debug("ChattListFragment", "OnNoticeExitRoomArrived - topic=" + topic + ", message=" + message.getSummary());
                // An exit event for a room that is not in the list changes nothing and does not
                // redraw.
                TTTalkContent.ChatRoom old = listFragment.findRoomById(topic);
                if (old != null) {
                    // When the event carries a room, its member list replaces the listed room's
                    // members. Otherwise only the sender of the exit message is removed by id.
                    if (room != null) {
                        old.setMembers(room.getMembers());
                    } else {
                        old.removeMemberById(message.senderId);
                    }
                    old.lastMessage = message.getSummary();
                    old.lastActive = message.msgTime;
                    Collections.sort(listFragment.roomList, new TTTalkContent.ChatRoom());
                    listFragment.chatAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                AppLog.warn("ChattListFragment", "OnNoticeExitRoomArrived - Exception=" + e.getMessage(), e);
            }
    }

    @Override
            public void onNoticeCloseRoomArrived(String reason, TTTalkContent.ChatRoom room) {
            // room must not be null, because its topic is read first. This handler has no try
            // block, so any exception here reaches the caller. The listed instance found by topic
            // is the one removed, not the event's room object.
            TTTalkContent.ChatRoom existed = listFragment.findRoomById(room.topic);
            if (existed != null) {
                listFragment.roomList.remove(existed);
                listFragment.chatAdapter.notifyDataSetChanged();
            }
        }
}
