/*
 * Hands chat service callbacks to one open ChattActivity, changing its message list, send states,
 * read counts, readers and room fields in place. Each room event first goes through isRoomTopic.
 * The two callbacks that skip that check are onConnected, which reads the activity's own room
 * topic, and onChatClientConnectionLost. Changes that can move rows re-sort chattList with the
 * ChatTextMessage comparator before the adapter is told. Every other change just notifies the
 * adapter or calls refreshChatList.
 */
package com.lorsatix.mthink.activity;

import android.text.TextUtils;

import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.mqtt.ChatService;
import com.lorsatix.mthink.store.TTTalkContent;

import java.util.Collections;
import java.util.HashMap;

/**
 * Chat service events for ChattActivity. Events of other rooms are dropped; the rest update the
 * shown messages, their send states and read counts, the readers and the room.
 */
class ChattServiceListener implements ChatService.ChatServiceListener {
    final ChattActivity activity;

    ChattServiceListener(ChattActivity activity) {
        this.activity = activity;
    }

    /**
     * A match needs a room on the activity, a non-empty topic, and that topic equal to the room's,
     * so events that come before the room is set are dropped.
     */
    private boolean isRoomTopic(String topic) {
        return activity.chattRoom != null && !TextUtils.isEmpty(topic) && topic.equals(activity.chattRoom.topic);
    }

    @Override
    public void onConnected() {
        String topic = activity.getRoomTopic();
        // Read-enter is only resent after a reconnect when the chat has loaded, the user has not
        // left and the room has a topic; the earliest unread time is looked up for this user in
        // the content store.
        if (!activity.chatLoaded || activity.roomLeft || TextUtils.isEmpty(topic)) {
            return;
        }
        if (AppLog.debugEnabled) {
            AppLog.debug("ChattActivity", "onConnected - topic=" + topic + ", so sendChatReadEnter");
        }
        activity.chatService.sendReadEnter(topic, activity.contentStore.findEarliestUnreadTime(topic, activity.userId));
    }

    @Override
    public void onChatClientConnectionLost(String senderId, String clientId) {
        // There is no topic check here: senderId and clientId go to popMapReader whichever room
        // the lost client was in.
        activity.popMapReader(senderId, clientId);
    }

    @Override
    public void onChatMessageEchoed(String topic, int type, String messageId, String message, long time) {
        if (!isRoomTopic(topic)) {
            return;
        }
        // State 1 is applied with the echo's time, and the list is re-sorted because that time can
        // move the row.
        activity.updateSendState(messageId, time, 1);
        Collections.sort(activity.chattList, new TTTalkContent.ChatTextMessage());
        activity.chattAdapter.notifyDataSetChanged();
    }

    @Override
    public void onChatMessagesArrived(TTTalkContent.ChatMessage[] messages) {
        boolean added = false;
        for (TTTalkContent.ChatMessage message : messages) {
            if (message == null || !isRoomTopic(message.topic)) {
                continue;
            }
            // a message this screen already holds (its own, sent from here) only changes state
            if (activity.findMessageByKey(message.messageId) != null) {
                activity.updateSendState(message.messageId, message.msgTime, 1);
            } else {
                activity.chattList.add(message);
            }
            // Set in both branches, so a state-only change also leads to the sort and refresh.
            added = true;
        }
        if (added) {
            Collections.sort(activity.chattList, new TTTalkContent.ChatTextMessage());
            activity.refreshChatList();
        }
    }

    @Override
    public void onReadEnterMessageArrived(String topic, String senderId, String clientId, long readTime,
            HashMap<String, Integer> readCounts) {
        if (!isRoomTopic(topic)) {
            return;
        }
        activity.putMapReader(senderId, clientId);
        // whoever enters while this screen is in front learns that this user is here (with
        // featureFlagB only this user's other clients, as other members' read-here is dropped)
        if (activity.isActive() && (!AppConfig.featureFlagB || activity.userId.equals(senderId))) {
            activity.chatService.sendReadHere(topic, activity.userId);
        }
        // Read counts are optional: readers are still recorded when they are null or empty, but no
        // row changes.
        if (readCounts == null || readCounts.isEmpty()) {
            return;
        }
        int memberCount = activity.getMemberCount();
        for (TTTalkContent.ChatMessage message : activity.chattList) {
            Integer count = readCounts.get(message.messageId);
            if (count != null) {
                // Clamped to the member count, so a reported 5 in a room of 3 members shows 3;
                // messages missing from the map keep their old count.
                message.count = Math.min(count.intValue(), memberCount);
            }
        }
        activity.chattAdapter.notifyDataSetChanged();
    }

    @Override
    public void onReadHereMessageArrived(String topic, String senderId, long timeStamp, String clientId) {
        if (isRoomTopic(topic)) {
            activity.putMapReader(senderId, clientId);
        }
    }

    @Override
    public void onReadLeaveMessageArrived(String topic, String senderId, String clientId) {
        if (isRoomTopic(topic)) {
            activity.popMapReader(senderId, clientId);
        }
    }

    @Override
    public void onNoticeInviteRoomArrived(String topic, TTTalkContent.ChatRoom room, TTTalkContent.ChatMessage message) {
        if (!isRoomTopic(topic)) {
            return;
        }
        activity.setChatRoom(room);
        if (message != null) {
            activity.chattList.add(message);
            activity.refreshChatList();
        }
    }

    @Override
    public void onNoticeInviteNoMessageArrived(String topic, String senderId, long timeStamp, TTTalkContent.ChatRoom room) {
        if (isRoomTopic(topic)) {
            activity.setChatRoom(room);
        }
    }

    @Override
    public void onNoticeExitRoomArrived(String topic, String senderId, TTTalkContent.ChatRoom room,
            TTTalkContent.ChatMessage message) {
        if (!isRoomTopic(topic)) {
            return;
        }
        // The leaving sender is dropped from the readers before the new room replaces the old one.
        activity.readerMap.remove(senderId);
        activity.setChatRoom(room);
        if (message != null) {
            activity.chattList.add(message);
            activity.refreshChatList();
        }
    }

    @Override
    public void onNoticeExitMemberLeave(String topic, String senderId, TTTalkContent.ChatRoom room, String messageId) {
        if (!isRoomTopic(topic)) {
            return;
        }
        activity.readerMap.remove(senderId);
        activity.setChatRoom(room);
    }

    @Override
    public void onNoticeCloseRoomArrived(String topic, TTTalkContent.ChatRoom room) {
        // a closed room leaves this screen
        if (isRoomTopic(topic)) {
            // onRefresh is what takes the user off this screen once the room is closed.
            activity.onRefresh();
        }
    }

    @Override
    public void onDeliveryProgress(String topic, int type, long value) {
    }

    /** Type 1 is a delivered chat message: it is shown as sent. */
    @Override
    public void onDeliveryComplete(String topic, int type, String messageId) {
        // Only type 1 with a non-empty id is handled, and the list is repainted only if
        // findMessageWithState returns a message for that id and state 1.
        if (!isRoomTopic(topic) || type != 1 || TextUtils.isEmpty(messageId)) {
            return;
        }
        if (activity.findMessageWithState(messageId, 1) != null) {
            activity.chattAdapter.notifyDataSetChanged();
        }
    }
}
