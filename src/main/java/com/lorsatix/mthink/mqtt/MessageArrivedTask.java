package com.lorsatix.mthink.mqtt;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;

import com.lorsatix.mthink.activity.ChattActivity;
import com.lorsatix.mthink.common.ActivityStack;
import com.lorsatix.mthink.common.NotificationController;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.logging.DebugFiles;
import com.lorsatix.mthink.dispatch.Command;
import com.lorsatix.mthink.notify.payload.AdmissionMessage;
import com.lorsatix.mthink.notify.payload.ChatMessage;
import com.lorsatix.mthink.notify.payload.InviteMessage;
import com.lorsatix.mthink.notify.payload.LeaveMessage;
import com.lorsatix.mthink.notify.payload.PayloadMessage;
import com.lorsatix.mthink.notify.payload.PayloadPushMessage;
import com.lorsatix.mthink.notify.payload.PayloadReadMessage;
import com.lorsatix.mthink.notify.payload.ReadHereMessage;
import com.lorsatix.mthink.notify.payload.ReadLeaveMessage;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.net.TaskUtils;
import com.lorsatix.mthink.response.ChatRoomPostResponse;
import com.lorsatix.mthink.settings.AppSettings;
import com.lorsatix.mthink.settings.UserSettings;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.util.TaskExecutor;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.HashMap;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A prioritised command handling one MQTT message. The topic is the chat room topic for room and
 * read frames.
 */
class MessageArrivedTask extends Command {
    final ChatService.DeliveryCallback owner;
    final String topic;
    final MqttMessage message;

    MessageArrivedTask(final ChatService.DeliveryCallback owner, final int priority, final String topic, final MqttMessage message) {
        super(priority);
        this.owner = owner;
        this.topic = topic;
        this.message = message;
    }

    @Override
    public void execute() {
        try {
            // The broker system topic carries a client id as text, not an encoded frame, so it is
            // handled before the decoder runs. Ids must split on "-" into exactly two parts.
            // "abc-1234" yields senderId "1234", while "abc-" splits to one part and is ignored.
            if (ChatService.TOPIC_DISCONNECTED.equals(topic)) {
                // With featureFlagB, disconnect notices are ignored.
                if (AppConfig.featureFlagB) return;
                final String clientId = message.toString();
                final String[] split = clientId.split("-");
                if (split != null && split.length == 2) {
                    final String senderId = split[1];
                    if (!TextUtils.isEmpty(senderId)) {
                        AppLog.debug("MQTTNController", "[MQTT] messageArrived - [DISCONNECTED] disconnected, senderId=" + senderId + ", clientId=" + clientId);
                        // It's me!
                        if (senderId.equals(AppConfig.DeviceInfo.getUserId())) {
                            // This device's own client id is removed from the service instead of
                            // raising a user event.
                            owner.service.removeClient(clientId);
                        } else {
                            // User disconnected Event Handling
                            owner.service.handler.post(new NotifyTopicText(this, senderId, clientId));
                        }
                    }
                }
                return;
            }
            // Every other topic carries a binary frame. The frame's msgType decides which payload
            // class the casts below rely on.
            PayloadMessage payloadFrame = owner.service.decoder.decode(ByteBuffer.wrap(message.getPayload()));
            if (AppLog.fileLogEnabled || AppLog.traceEnabled) {
                AppLog.debug("MQTTNController", "[MQTT] messageArrived - payloadFrame.msgType=" + (int) payloadFrame.getFixedHeader().getMessageType());
            }

            // msgType is a byte compared with int literals, so any value not listed below ends in
            // the unknown-type exception.
            final byte msgType = payloadFrame.getFixedHeader().getMessageType();

            // chat, leave, invite, add-user and read messages are ignored while feature three is disabled
            if (!AppConfig.DeviceInfo.isChatEnabled() &&
                    (msgType == 1 ||
                            msgType == 3 ||
                            msgType == 4 ||
                            msgType == 5 ||
                            msgType == 9 ||
                            msgType == 10 ||
                            msgType == 11)) return;

            // Types 6 and 99 pass the feature-three gate even when feature three is disabled.
            if (msgType == 1) {
                // chat message
                ChatMessage chatMessageFrame = (ChatMessage) payloadFrame;

                final String senderId = String.valueOf(chatMessageFrame.getSenderId());
                final String messageId = chatMessageFrame.getMessageId();
                final String decodeMsg = chatMessageFrame.getContents();
                long timeStamp = chatMessageFrame.getTimestamp();

                // Maps contents type to the stored chat type: FILE 4, IMAGE 2, VIDEO 3, anything
                // else 1. The initial 2 is always overwritten.
                int chattType = 2;
                if (chatMessageFrame.getContentsType() == ChatMessage.ContentsType.FILE)
                    chattType = 4;
                else if (chatMessageFrame.getContentsType() == ChatMessage.ContentsType.IMAGE)
                    chattType = 2;
                else if (chatMessageFrame.getContentsType() == ChatMessage.ContentsType.VIDEO)
                    chattType = 3;
                else
                    chattType = 1;

                // A final copy so the posted Runnable can capture it.
                final int messageType = chattType;
                // A chat frame whose sender equals this device's token is handled as this device's
                // own message coming back on the topic.
                boolean myMessage = senderId.equals(AppConfig.DeviceInfo.getUserId());

                if (DebugFiles.fileLoggingEnabled) {
                    DebugFiles.log("messageArrived - [MQTT] PayloadMessage.MESSAGE_CHAT, "
                            + "topic=" + topic
                            + ", messageId=" + messageId
                            + ", content = " + decodeMsg
                            + ", timeStamp=" + timeStamp);
                    // The raw payload is decoded into the debug file next to the parsed fields.
                    DebugFiles.log(owner.service.decodePayload(message.getPayload()));
                }

                if (myMessage) {
                    // myMessage, Exist Message
                    if (owner.store.hasChatMessage(messageId)) {
                        final TTTalkContent.ChatMessage chatt = owner.store.findChatMessage(topic, messageId);
                        long realTimeStamp = TaskExecutor.getMessageTime(messageId);
                        ContentValues values = new ContentValues();
                        // The broker timestamp replaces the stored one in two cases: the stored
                        // time still equals TaskExecutor.getMessageTime(messageId), or the
                        // incoming time is later. Otherwise the stored time wins and is also what
                        // the event reports. Example: stored 1000, id time 800, incoming 900 keeps
                        // 1000.
                        if (realTimeStamp == chatt.msgTime || timeStamp > chatt.msgTime) {
                            values.put("msg_time", timeStamp);
                        } else {
                            timeStamp = chatt.msgTime;
                        }

                        // State 1 is written whatever the time decision above was.
                        values.put("msg_state", 1);
                        Uri uri = TTTalkContent.ChatMessage.getMessageUriFor(messageId);
                        owner.context.getContentResolver().update(uri, values, null, null);
                        if (AppLog.fileLogEnabled || AppLog.traceEnabled)
                            AppLog.info("MQTTNController", "[MSG_CHAR.ECHO] messageArrived - topic=" + topic + ", sender=" + senderId + ", content= " + decodeMsg + ", messageId=" + messageId + ", timeStamp=" + timeStamp);

                        final String msgId = messageId;
                        final String content = decodeMsg;
                        // Carries whichever time was kept above into the posted event.
                        final long timestamp = timeStamp;

                        // send EventChatMessage
                        owner.service.handler.post(new NotifyTimedMessage(this, messageType, msgId, content, timestamp));
                        // Returns so the stored echo is not inserted again.
                        return;
                    }
                    // Insert Message
                    final TTTalkContent.ChatMessage chat = TTTalkContent.ChatMessage.create(messageType);
                    chat.topic = topic;
                    chat.contentType = messageType;
                    chat.msgType = 1;
                    chat.messageId = messageId;
                    chat.senderId = senderId;
                    chat.msgTime = timeStamp;
                    chat.msgState = 1;
                    // Own messages are stored read, so they never add unread counts, notifications
                    // or badges.
                    chat.read = true;
                    chat.setContentText(decodeMsg);
                    chat.insert(owner.context);

                    // Assigned after insert(), so these values go only to the dispatched object.
                    chat.senderName = AppConfig.DeviceInfo.getUserName();
                    chat.senderThumbUrl = AppConfig.DeviceInfo.getUserImage();

                    // readCount is set only when the frame lists recipients. An empty or missing
                    // list leaves the created default.
                    String[] memberIds = chatMessageFrame.getRecipientIds();
                    if (memberIds != null && memberIds.length > 0) {
                        int readCount = owner.store.insertReadersAndCount(chat, memberIds);
                        if (AppLog.fileLogEnabled || AppLog.traceEnabled)
                            AppLog.info("MQTTNController", "[MSG_CHAR.ARRIVED] It's myMessage, readCount=" + readCount);
                        chat.count = readCount;
                    }

                    if (AppLog.fileLogEnabled || AppLog.traceEnabled)
                        AppLog.info("MQTTNController", "[MSG_CHAR.ARRIVED] It's myMessage, content= " + decodeMsg);
                    // The dispatch time is the local clock, not the message timestamp.
                    ChatService.dispatchMessage(owner.service, chat, System.currentTimeMillis());
                    return;
                }

                // Not myMessage, the check exist message
                if (owner.store.hasChatMessage(messageId)) {
                    final TTTalkContent.ChatMessage chat = owner.store.findChatMessage(topic, messageId);
                    long realTimeStamp = TaskExecutor.getMessageTime(messageId);
                    // Same time rule as for own messages. A duplicate of another member's message
                    // only moves msg_time and re-dispatches. It is never inserted, counted or
                    // notified a second time, and this branch always returns.
                    if (realTimeStamp == chat.msgTime || timeStamp > chat.msgTime) {
                        AppLog.warn("MQTTNController", "[MSG_CHAR.ARRIVED] timeStamp > chatt.mTimeStamp");
                        ContentValues values = new ContentValues();
                        values.put("msg_time", timeStamp);

                        Uri uri = TTTalkContent.ChatMessage.getMessageUriFor(messageId);
                        owner.context.getContentResolver().update(uri, values, null, null);
                        ChatService.dispatchMessage(owner.service, chat, System.currentTimeMillis());
                    }
                    AppLog.warn("MQTTNController", "[MSG_CHAR.ARRIVED][NEVER GET HERE] messageArrived - Exist MessageId - topic=" + topic + ", messageId=" + messageId);
                    return;
                }

                // Fetched once so both the room request listener and the foreground checks below
                // use the same controller.
                NotificationController notificationController = NotificationController.getInstance(owner.context);
                // For a room not yet stored, the message is not written here. The room is
                // requested over HTTP and ChatRoomInfoListener receives the message fields. Only
                // one request runs at a time: while owner.pendingRequest is running, messages for
                // unknown rooms return here unstored.
                if (!owner.store.hasChatRoom(topic)) {
                    if (TaskUtils.isRunning(owner.pendingRequest)) return;

                    String loginName = AppConfig.DeviceInfo.getUserId();
                    if (AppLog.fileLogEnabled || AppLog.traceEnabled) {
                        AppLog.warn("MQTTNController", "[MSG_CHAR.ARRIVED] messageArrived - Room Not Exist, Will request HTTP ChattRoom, topic=" + topic);
                    }
                    // the room is fetched first, the message is stored by the listener
                    owner.pendingRequest = ServerApi.requestChatRoomInfo(owner.context, 0, loginName, topic,
                            new MessageArrivedListener(this, messageType, messageId, senderId, timeStamp, decodeMsg, notificationController));
                    return;
                }
                boolean roomOpen = owner.service.isRoomOpen(topic);
                // Same as roomOpen || isChatForeground(topic), but the foreground check runs only
                // when the service has no open room for the topic.
                boolean isOpen = !roomOpen ? notificationController.isChatForeground(topic) : roomOpen;

                TTTalkContent.ChatMessage chat = TTTalkContent.ChatMessage.create(messageType);
                chat.topic = topic;
                chat.contentType = messageType;
                chat.msgType = 1;
                chat.messageId = messageId;
                chat.senderId = senderId;
                chat.msgTime = timeStamp;
                chat.msgState = 1;
                // A message arriving while its room is open or on screen is stored read. It then
                // gets no notification, no unread count and no badge.
                chat.read = isOpen;
                chat.setContentText(decodeMsg);
                chat.insert(owner.context);

                // An unknown sender leaves name and thumbnail as created.
                TTTalkContent.UserInfo userProfile = owner.store.findUser(senderId);
                if (userProfile != null) {
                    chat.senderName = userProfile.userName;
                    chat.senderThumbUrl = userProfile.thumbUrl;
                }

                if (AppLog.fileLogEnabled || AppLog.traceEnabled)
                    AppLog.info("MQTTNController", "[MSG_CHAR.ARRIVED][" + chat.read + "] messageArrived - topic=" + topic + ", sender=" + senderId + ", content= " + decodeMsg + ", messageId=" + messageId + ", timeStamp=" + timeStamp);
                // Dispatch happens before the notification and counters are updated.
                ChatService.dispatchMessage(owner.service, chat, System.currentTimeMillis());

                // Each unread message shows one chat notification and raises the topic's unread
                // count by exactly one.
                if (!chat.read) {
                    notificationController.putChatNotification(chat);
                    owner.service.counter.addCount(topic, 1);
                }

                // The launcher badge follows only unread messages while the main screen is not in
                // front. With featureFlagB, a message stored read only because the chat screen was
                // in front, not because the room is open, records its timestamp once per topic.
                // The earliest time is kept and never overwritten.
                if (!chat.read && !notificationController.isMainForeground()) {
                    int badgeCount = UserSettings.getInstance(owner.context).addBadgeNumber(1);
                    notificationController.onBadgeCountChanged(badgeCount);
                } else if (AppConfig.featureFlagB && chat.read && !roomOpen) {
                    if (!owner.service.pendingRead.containsKey(topic)) {
                        owner.service.pendingRead.put(topic, timeStamp);
                    }
                }

            } else if (msgType == 99) {
                // Type 99 is accepted and ignored, so it never reaches the unknown-type exception.
                return;
            } else if (msgType == 5) {
                // leave message
                LeaveMessage leaveMessageFrame = (LeaveMessage) payloadFrame;

                final String senderId = String.valueOf(leaveMessageFrame.getSenderId());
                final String messageId = leaveMessageFrame.getMessageId();
                final String contents = leaveMessageFrame.getContents();
                final long timestamp = leaveMessageFrame.getTimestamp();

                try {
                    // Another member leaving updates the room. This user leaving deletes it, in
                    // the else branch.
                    if (!senderId.equals(AppConfig.DeviceInfo.getUserId())) {

                        // The contents must be JSON with an int "chatRoomType". A missing key
                        // throws and is logged by the catch below, and no local change is made.
                        JSONObject json = new JSONObject(contents);
                        final TTTalkContent.UserInfo user = owner.store.findUser(senderId);
                        final int serverChattRoomType = json.getInt("chatRoomType");

                        // Type 30 requires a stored room of the same type and a known user. Other
                        // chatRoomType values besides 30 and 20 are ignored.
                        if (serverChattRoomType == 30) {
                            final TTTalkContent.ChatRoom room = owner.store.findRoomByTopic(topic);
                            if (room != null && user != null && serverChattRoomType == room.type) {
                                // The exit line is written once per messageId, so a repeated frame
                                // changes nothing.
                                if (!owner.store.hasChatMessage(messageId)) {
                                    final TTTalkContent.ChatMessage chat = TTTalkContent.ChatMessage.create(1);
                                    chat.topic = topic;
                                    chat.contentType = 1;
                                    chat.msgType = 5;
                                    chat.senderId = senderId;
                                    chat.messageId = messageId;
                                    chat.msgTime = timestamp;
                                    chat.msgState = 1;
                                    chat.read = true;
                                    // The stored text is the resource format filled with the
                                    // leaving user's name.
                                    chat.setContentText(String.format(owner.context.getResources().getString(R.string.chatt_exit_room), user.userName));
                                    chat.insert(owner.context);
                                    if (AppLog.fileLogEnabled || AppLog.traceEnabled)
                                        AppLog.info("MQTTNController", "[JSON_EXIT_ROOM][ROOM_TYPE_MEMBER_MORE] messageArrived - topic=" + topic + ", senderId=" + senderId);

                                    chat.senderName = user.userName;
                                    chat.senderThumbUrl = user.imageUrl;

                                    // The member is removed only after the exit line is stored.
                                    room.removeMemberFromRoom(owner.context, user);

                                    owner.service.handler.post(new NotifyReceivedMessage(this, senderId, room, chat));
                                }

                            } else {
                                AppLog.warn("MQTTNController", "[JSON_EXIT_ROOM][NAVER GET HERE][ROOM_TYPE_MEMBER_MORE] room error - topic=" + topic + ", senderId=" + senderId);
                            }

                        } else if (serverChattRoomType == 20) {
                            final TTTalkContent.ChatRoom room = owner.store.findRoomByTopic(topic);
                            // Type 20 also applies to a stored room of type 50. A 50 room becomes
                            // 51 and any other becomes 40. No message row is written.
                            if (room != null && (serverChattRoomType == room.type || room.type == 50)) {

                                if (room.type == 50) {
                                    room.updateRoomType(owner.context, 51);
                                } else {
                                    room.updateRoomType(owner.context, 40);
                                }

                                if (AppLog.fileLogEnabled || AppLog.traceEnabled)
                                    AppLog.info("MQTTNController", "[JSON_EXIT_ROOM][ROOM_TYPE_MEMBER_ONE] messageArrived -  topic=" + topic + ", senderId=" + senderId);

                                owner.service.handler.post(new NotifyDecryptedMessage(this, senderId, room, messageId));
                            } else {
                                AppLog.warn("MQTTNController", "[JSON_EXIT_ROOM][NAVER GET HERE][ROOM_TYPE_MEMBER_ONE] room error - topic=" + topic + ", senderId=" + senderId + ", chattRoomType=" + serverChattRoomType + ", room.mType=" + (room != null ? String.valueOf(room.type) : "null"));
                            }
                        }
                    } else {
                        if (AppLog.fileLogEnabled || AppLog.traceEnabled)
                            AppLog.info("MQTTNController", "[JSON_EXIT_ROOM] messageArrived, Delete ChatRoom - topic=" + topic);
                        owner.service.removeRoom(topic);
                        ChattActivity chattActivity = (ChattActivity) ActivityStack.getInstance().findByType(20);
                        // Only a chat screen showing this topic is closed. Screens for other rooms
                        // stay open.
                        if (chattActivity != null && !TextUtils.isEmpty(chattActivity.getRoomTopic()) && topic.equals(chattActivity.getRoomTopic())) {
                            chattActivity.finish();
                        }
                        TTTalkContent.ChatRoom roomContent = owner.store.findRoomByTopic(topic);
                        if (roomContent != null) {
                            roomContent.delete(owner.context);
                            owner.cache.removeRoom(roomContent);
                        }
                        owner.store.removeMember(topic, senderId);
                        Uri uri = TTTalkContent.ChatMessage.getTopicUriFor(topic);
                        owner.context.getContentResolver().delete(uri, null, null);
                    }
                } catch (Exception e) {
                    AppLog.error("MQTTNController", "messageArrived - [MESSAGE_LEAVE] Exception", e);
                }

            } else if (msgType == 3) {
                // invite message
                InviteMessage inviteMessageFrame = (InviteMessage) payloadFrame;
                final String senderId = String.valueOf(inviteMessageFrame.getSenderId());
                final long timeStamp = inviteMessageFrame.getTimestamp();
                final String messageId = inviteMessageFrame.getMessageId();
                final String decodeMsg = inviteMessageFrame.getContents();

                if (AppLog.fileLogEnabled || AppLog.traceEnabled)
                    AppLog.info("MQTTNController", "[MESSAGE_INVITE] messageArrived - topic=" + topic + ", [decodeMsg]==: " + decodeMsg + ", [senderId]==: " + senderId + ", [timeStamp]==: " + timeStamp);
                try {
                    // The contents must hold a "chatRoomInfo" object. If it is missing, the catch
                    // below logs the failure and nothing is stored.
                    JSONObject json = new JSONObject(decodeMsg);

                    final ChatRoomPostResponse responseModel = new ChatRoomPostResponse(senderId);
                    responseModel.parseObject(json.getJSONObject("chatRoomInfo"));
                    if (AppLog.fileLogEnabled || AppLog.traceEnabled)
                        AppLog.info("MQTTNController", "[JSON_INVITE_ROOM] messageArrived - topic=" + topic);
                    // Applied only when parsing succeeded and the room's topic equals the MQTT
                    // topic. Frames about another topic are ignored.
                    if (!responseModel.isFailed() && topic.equals(responseModel.mChatRoom.topic)) {

                        final TTTalkContent.ChatRoom restroom = owner.store.findRoomByTopic(topic);

                        if (restroom != null) {
                            // A stored type 30 room takes the server's member list. Any other
                            // stored room becomes type 50 or 20 depending on the server type, and
                            // an event is posted.
                            if (restroom.type == 30) {
                                restroom.addMembers(owner.context, responseModel.mChatRoom.getMembers());
                            } else {
                                if (responseModel.mChatRoom.type == 50) {
                                    restroom.updateRoomType(owner.context, 50);
                                } else {
                                    restroom.updateRoomType(owner.context, 20);
                                }
                                owner.service.handler.post(new ChannelStateNotifier(this, senderId, timeStamp, restroom));
                            }
                            owner.cache.update(restroom);
                        } else {
                            responseModel.mChatRoom.insert(owner.context);
                            owner.cache.addRoom(responseModel.mChatRoom);
                        }
                        // Only type 30 rooms get an invite line in the message list.
                        if (responseModel.mChatRoom.type != 30) return;

                        // Category 3 marks the invite line, which is written once per messageId
                        // and carries no senderId.
                        if (!owner.store.hasChatMessage(messageId)) {
                            final String content = String.format(owner.context.getResources().getString(R.string.chatt_invite_room), responseModel.getOwnerName(), responseModel.getMemberNames());
                            final TTTalkContent.ChatMessage chat = TTTalkContent.ChatMessage.create(5);
                            chat.topic = topic;
                            chat.contentType = 5;
                            chat.msgType = 3;
                            chat.messageId = messageId;
                            chat.msgTime = timeStamp;
                            chat.msgState = 1;
                            chat.read = true;
                            chat.setContentText(content);
                            chat.insert(owner.context);
                            owner.service.handler.post(new ItemRemovalNotifier(this, restroom, responseModel, chat));
                        }
                    }
                } catch (Exception e) {
                    AppLog.error("MQTTNController", "messageArrived - [notice none sender] Exception", e);
                }

            } else if (msgType == 4) {
                // add-user message
                AdmissionMessage admissionMessageFrame = (AdmissionMessage) payloadFrame;
                final String senderId = String.valueOf(admissionMessageFrame.getSenderId());
                final long timeStamp = admissionMessageFrame.getTimestamp();
                final String messageId = admissionMessageFrame.getMessageId();
                final String content = admissionMessageFrame.getContents();

                if (AppLog.fileLogEnabled || AppLog.traceEnabled)
                    AppLog.info("MQTTNController", "[JSON_ADDUSER] messageArrived - topic=" + topic + ", [decodeMsg]==: " + content + ", [senderId]==: " + senderId + ", [timeStamp]==: " + timeStamp);
                try {

                    final ChatRoomPostResponse responseModel = new ChatRoomPostResponse(senderId);

                    JSONObject json = new JSONObject(content);
                    // optJSONArray returns null when the key is absent, so no ids are added. Empty
                    // ids are skipped.
                    JSONArray inviteUserIds = json.optJSONArray("inviteUserIds");
                    if (inviteUserIds != null) {
                        for (int i = 0; i < inviteUserIds.length(); i++) {
                            final String loginName = inviteUserIds.getString(i);
                            if (!TextUtils.isEmpty(loginName)) {
                                responseModel.addFilterUserId(loginName);
                            }
                        }
                    }
                    // Invite ids are added to the model before chatRoomInfo is parsed.
                    responseModel.parseObject(json.getJSONObject("chatRoomInfo"));

                    if (AppLog.fileLogEnabled || AppLog.traceEnabled)
                        AppLog.info("MQTTNController", "[JSON_ADDUSER] messageArrived - topic=" + topic);
                    if (!responseModel.isFailed() && topic.equals(responseModel.mChatRoom.topic)) {
                        final TTTalkContent.ChatRoom restroom = owner.store.findRoomByTopic(topic);
                        if (restroom != null) {
                            if (restroom.type == 30) {
                                restroom.addMembers(owner.context, responseModel.mChatRoom.getMembers());
                            } else {
                                if (responseModel.mChatRoom.type == 50) {
                                    restroom.updateRoomType(owner.context, 50);
                                } else {
                                    restroom.updateRoomType(owner.context, 20);
                                }
                                owner.service.handler.post(new ChannelUnreadNotifier(this, senderId, timeStamp, restroom));
                            }
                            owner.cache.update(restroom);
                        } else {
                            responseModel.mChatRoom.insert(owner.context);
                            owner.cache.addRoom(responseModel.mChatRoom);
                        }

                        // As with invites, only type 30 rooms get a system line.
                        if (responseModel.mChatRoom.type != 30) return;

                        if (!owner.store.hasChatMessage(messageId)) {
                            // This local shadows the message field, so within this block "message"
                            // is the formatted String.
                            final String message = String.format(owner.context.getResources().getString(R.string.chatt_invite_room), responseModel.getOwnerName(), responseModel.getMemberNames());
                            final TTTalkContent.ChatMessage chat = TTTalkContent.ChatMessage.create(5);
                            chat.topic = topic;
                            chat.contentType = 5;
                            // Category 4 distinguishes this add-user line from the invite line,
                            // which uses category 3.
                            chat.msgType = 4;
                            chat.messageId = messageId;
                            chat.msgTime = timeStamp;
                            chat.msgState = 1;
                            chat.read = true;
                            chat.setContentText(message);
                            chat.insert(owner.context);
                            owner.service.handler.post(new ItemUpdateNotifier(this, restroom, responseModel, chat));
                        }
                    }
                } catch (Exception e) {
                    AppLog.error("MQTTNController", "messageArrived - [notice none sender] Exception", e);
                }

            } else if (msgType == 6) {
                // push message
                if (AppLog.fileLogEnabled || AppLog.traceEnabled)
                    AppLog.debug("MQTTNController", "messageArrived - [MQTT][MSG_PUSH] == publish == topic=PUSH");
                PayloadPushMessage pushMessageFrame = (PayloadPushMessage) payloadFrame;
                final String senderId = String.valueOf(pushMessageFrame.getSenderId());
                // The push body is decoded as UTF-8 before the notification parses it.
                final String decodeMsg = new String(pushMessageFrame.getBody(), Charset.forName("UTF-8"));
                final long timeStamp = pushMessageFrame.getTimestamp();

                // Read once. Only type 2 badge handling below uses it.
                final AppSettings appSettings = AppSettings.getInstance(owner.context);

                final TTTalkContent.NotificationItem notification = new TTTalkContent.NotificationItem();
                notification.parseFrom(owner.store, senderId, decodeMsg, timeStamp);

                // Notifications addressed to this device's user, except type 4, are handled
                // entirely in this switch, and every case returns. All others, including type 4,
                // fall through to the notifiable branch below.
                if (notification.isOwnedBy(AppConfig.DeviceInfo.getUserId()) && notification.notificationType != 4) {
                    switch (notification.notificationType) {
                        case 1:
                        case 2:
                        case 3:
                        case 5:
                        case 15: {
                            // Types 2, 3 and 5 take this branch and post an event without a
                            // dispatch. Types 1 and 15 also dispatch the feed.
                            if (notification.notificationType != 1 && notification.notificationType != 15) {
                                if (notification.notificationType == 2) {
                                    TTTalkContent.Feed member = (TTTalkContent.Feed) notification.content;
                                    // A feed already read is skipped entirely, with no insert and
                                    // no event.
                                    if (owner.store.hasFeed(member.feedId)) return;
                                    member.read = true;
                                    member.insert(owner.context);
                                } else if (notification.notificationType == 3) {
                                    TTTalkContent.FeedComment comment = (TTTalkContent.FeedComment) notification.content;
                                    if (comment != null && !TextUtils.isEmpty(comment.feedId)) {
                                        if (owner.store.hasComment(comment.feedId, comment.commentId)) return;
                                        comment.insert(owner.context);
                                        Uri findUri = TTTalkContent.Feed.buildMessageIdUri(comment.feedId);
                                        int commentCount = owner.store.countFeedComments(comment.feedId);
                                        ContentValues values = new ContentValues();
                                        // The count is read after the insert and then increased by
                                        // one. Example: 4 counted gives 5, written both to the
                                        // feed's "comments" column and to the comment object.
                                        int cachedCount = commentCount + 1;
                                        values.put("comments", cachedCount);
                                        owner.context.getContentResolver().update(findUri, values, null, null);
                                        comment.count = cachedCount;
                                    }
                                } else if (notification.notificationType == 5 && (TTTalkContent.Poll) notification.content == null) {
                                    // A poll notification without poll content is dropped without
                                    // an event.
                                    return;
                                }
                            } else {
                                TTTalkContent.Feed member = (TTTalkContent.Feed) notification.content;
                                if (owner.store.hasFeed(member.feedId)) return;
                                member.read = true;
                                member.insert(owner.context);
                                owner.cache.update(member);
                            }

                            owner.service.handler.post(new NotifyChannelEvent(this, notification));
                            return;
                        }
                        // This user's profile changed. Name and thumbnail are saved in one editor
                        // commit, then the stored user row is updated if it exists.
                        case 7: {
                            TTTalkContent.UserInfo user = (TTTalkContent.UserInfo) notification.content;
                            if (user == null) {
                                AppLog.warn("MQTTNController", "messageArrived [NAVER GET HERE] - [MQTT | TYPE_USER_CHANGED] user content is NULL !!!");
                                return;
                            }

                            UserSettings settings = UserSettings.getInstance(owner.context);
                            SharedPreferences.Editor editor = settings.openEditor();
                            settings.setUserName(editor, user.userName);
                            settings.setUserThumbUrl(editor, user.thumbUrl);
                            settings.commitEditor(editor);

                            TTTalkContent.UserInfo stored = owner.store.findUser(user.userId);
                            if (stored != null) {
                                ContentValues ov = new ContentValues();
                                ov.put("user_name", user.userName);
                                ov.put("cell_phone", user.cellPhone);
                                ov.put("open_cell_phone", user.openCellPhone);
                                ov.put("chatt_allow", user.chattAllowed);
                                ov.put("thumb_url", user.thumbUrl);
                                ov.put("image_url", user.imageUrl);
                                stored.update(owner.context, ov);
                                owner.cache.update(user);
                            }
                            return;
                        }
                        case 9: {
                            TTTalkContent.GroupInfo member = (TTTalkContent.GroupInfo) notification.content;
                            if (member == null) {
                                AppLog.warn("MQTTNController", "messageArrived [NAVER GET HERE] - [MQTT | TYPE_MEMBER_ACCEPTED] groupMember content is NULL !!!");
                                return;
                            }

                            // Finds this user's pending invite for the group (type 8, state 1) and
                            // marks it accepted (state 2) and read.
                            final TTTalkContent.NotificationItem myInvited = owner.store.getNotification(8, 1, member.groupId);
                            if (myInvited != null) {
                                myInvited.state = 2;
                                myInvited.flag = true;
                                myInvited.read = true;

                                ContentValues ov = new ContentValues();
                                ov.put("read", 1);
                                ov.put("state", 2);
                                myInvited.update(owner.context, ov);

                                owner.service.handler.post(new NotifyRoomEvent(this, myInvited));
                            }

                            // An unknown group is fetched over HTTP, and GroupInfoListener handles
                            // the member afterwards.
                            if (!owner.store.hasGroupById(member.groupId)) {
                                ServerApi.requestGroupInfo(owner.context, 0, member.groupId, new ReadResponseListener(this, member));
                            }
                            return;
                        }
                        case 10: {
                            TTTalkContent.GroupInfo member = (TTTalkContent.GroupInfo) notification.content;
                            if (member == null) {
                                AppLog.warn("MQTTNController", "messageArrived [NAVER GET HERE] - [MQTT | TYPE_MEMBER_DROPPED] groupMember content is NULL !!!");
                                return;
                            }

                            TTTalkContent.GroupSummary groupContent = owner.store.getGroup(member.groupId);
                            if (groupContent != null) {
                                TTTalkContent.ChatRoom room = owner.store.getGroupRoom(groupContent.groupId);
                                // A stale group is deleted, marked syncState 2 and cached, so the
                                // cache records the removal.
                                if (groupContent.isSaved()) {
                                    groupContent.delete(owner.context);
                                    groupContent.syncState = 2;
                                    owner.cache.update(groupContent);
                                }

                                if (room != null) {
                                    if (!TextUtils.isEmpty(room.topic)) {
                                        // The service drops the room's topic only when the room
                                        // has one, but notifyRoomChanged is always called for a
                                        // found room.
                                        owner.service.removeRoom(room.topic);
                                    }
                                    owner.service.notifyRoomChanged(room);
                                    return;
                                }
                            }
                            return;
                        }
                        case 11: {
                            TTTalkContent.GroupInfo member = (TTTalkContent.GroupInfo) notification.content;
                            if (member == null) {
                                AppLog.warn("MQTTNController", "messageArrived [NAVER GET HERE] - [MQTT | TYPE_MEMBER_REFUSED] groupMember content is NULL !!!");
                                return;
                            }

                            // Same lookup as acceptance, but the invite is marked refused (state
                            // 3).
                            final TTTalkContent.NotificationItem myInvited = owner.store.getNotification(8, 1, member.groupId);
                            if (myInvited != null) {
                                myInvited.state = 3;
                                myInvited.flag = true;
                                myInvited.read = true;

                                ContentValues ov = new ContentValues();
                                ov.put("read", 1);
                                ov.put("state", 3);
                                myInvited.update(owner.context, ov);

                                owner.service.handler.post(new NotifyStatusEvent(this, myInvited));
                            }
                            return;
                        }
                        case 14: {
                            TTTalkContent.GroupSummary group = (TTTalkContent.GroupSummary) notification.content;
                            if (group == null) {
                                AppLog.warn("MQTTNController", "messageArrived [NAVER GET HERE] - [MQTT | TYPE_GROUP_CHANGED] group content is NULL !!!");
                                return;
                            }
                            TTTalkContent.GroupSummary groupContent = owner.store.getGroup(group.groupId);
                            if (groupContent != null) {
                                TTTalkContent.ChatRoom room = owner.store.getGroupRoom(groupContent.groupId);
                                if (groupContent.isSaved()) {
                                    groupContent.delete(owner.context);
                                    groupContent.syncState = 2;
                                    owner.cache.update(groupContent);
                                }

                                if (room != null) {
                                    if (!TextUtils.isEmpty(room.topic)) {
                                        owner.service.removeRoom(room.topic);
                                    }
                                    owner.service.notifyRoomChanged(room);
                                    return;
                                }
                            }
                            return;
                        }
                        case 16: {
                            TTTalkContent.Feed member = (TTTalkContent.Feed) notification.content;
                            TTTalkContent.Feed myMember = owner.store.loadFeedMap(new String[]{member.feedId}).get(member.feedId);
                            if (myMember != null) {
                                ContentResolver cr = owner.context.getContentResolver();
                                ContentValues ov = new ContentValues();
                                // myMember.read is never set in memory, so the later check still
                                // sees the value from before this update. The badge drops by one
                                // only when the feed was unread.
                                if (!myMember.read) {
                                    ov.put("read", 1);
                                    cr.update(TTTalkContent.Feed.buildMessageIdUri(myMember.feedId), ov, null, null);
                                    owner.service.counter.addAndSaveGlobalCount(-1);
                                }

                                ov.put("read", 1);
                                // Builds "id_key=? AND type IN(1, 2, 3)". It marks read every
                                // notification row for this feed id with type 1, 2 or 3.
                                String groupWhereClause = String.format("%s=? AND %s IN(%d, %d, %d)", "id_key", "type", 1, 2, 3);
                                int affectedCount = cr.update(TTTalkContent.NotificationItem.CONTENT_URI_NOTIFICATION, ov, groupWhereClause, new String[]{myMember.feedId});
                                // The cache entry is invalidated when any notification row changed
                                // or the feed itself was unread.
                                if (affectedCount > 0 || !myMember.read) {
                                    owner.cache.notifyChanged();
                                }
                                owner.cache.update(myMember);
                            }
                            return;
                        }
                        // Other types addressed to this user are ignored.
                        default:
                            return;
                    }
                }

                if (notification.isVisible()) {
                    NotificationController notificationController = NotificationController.getInstance(owner.context);
                    switch (notification.notificationType) {
                        case 1:
                        case 15: {
                            TTTalkContent.Feed member = (TTTalkContent.Feed) notification.content;
                            if (owner.store.hasFeed(member.feedId)) return;
                            member.insert(owner.context);
                            owner.cache.update(member);
                            owner.service.counter.addAndSaveGlobalCount(1);
                            // Types 1 and 15 always raise the badge and dispatch. A notification
                            // is shown only when that feed is not on screen.
                            if (!notificationController.isFeedListForeground(member)) {
                                notificationController.putFeedNotification(notification);
                            }
                            break;
                        }
                        case 2: {
                            TTTalkContent.Feed member = (TTTalkContent.Feed) notification.content;
                            if (owner.store.hasFeed(member.feedId)) return;
                            member.insert(owner.context);
                            // Type 2 raises the badge only when feed notifications are enabled in
                            // settings.
                            if (appSettings.isNoticeCenterAlarm()) {
                                owner.service.counter.addAndSaveGlobalCount(1);
                            }
                            if (!notificationController.isFeedListForeground(member)) {
                                notificationController.putFeedNotification(notification);
                            }
                            break;
                        }
                        case 3: {
                            TTTalkContent.FeedComment comment = (TTTalkContent.FeedComment) notification.content;
                            if (comment != null && !TextUtils.isEmpty(comment.feedId)) {
                                if (owner.store.hasComment(comment.feedId, comment.commentId)) return;
                                comment.insert(owner.context);
                                if (!notificationController.isFeedCommentForeground(comment)) {
                                    notificationController.putFeedNotification(notification);
                                    // The comment screen being in front counts as notified.
                                    // Otherwise a notification is shown, and notified is true only
                                    // if that feed's detail is in front. A notified item skips the
                                    // counters below.
                                    notification.flag = notificationController.isFeedDetailForegroundFor(comment);
                                } else {
                                    notification.flag = true;
                                }
                                Uri findUri = TTTalkContent.Feed.buildMessageIdUri(comment.feedId);
                                int commentCount = owner.store.countFeedComments(comment.feedId);
                                ContentValues values = new ContentValues();
                                // Same derivation as for addressed comments: 4 counted after the
                                // insert gives 5.
                                int cachedCount = commentCount + 1;
                                values.put("comments", cachedCount);
                                owner.context.getContentResolver().update(findUri, values, null, null);
                                comment.count = cachedCount;
                            }
                            break;
                        }
                        case 4:
                            if ((TTTalkContent.Notice) notification.content == null) {
                                AppLog.warn("MQTTNController", "messageArrived [NAVER GET HERE] - [MQTT | TYPE_FEED_NOTICE_POSTED] notice content is NULL !!!");
                                return;
                            }
                            if (!notificationController.isSomeActivityForeground()) {
                                notificationController.putNoticeNotification(notification);
                            }
                            owner.service.counter.addChatCount(1);
                            owner.cache.refreshNotices();
                            break;
                        case 5:
                            if ((TTTalkContent.Poll) notification.content == null) {
                                AppLog.warn("MQTTNController", "messageArrived [NAVER GET HERE] - [MQTT | TYPE_POLL_POSTED] poll content is NULL !!!");
                                return;
                            }
                            if (!notificationController.isPollForeground()) {
                                notificationController.putFeedNotification(notification);
                            }
                            owner.service.counter.addNoticeCount(1);
                            owner.cache.refreshPolls();
                            break;
                        case 6: {
                            TTTalkContent.UserInfo user = (TTTalkContent.UserInfo) notification.content;
                            if (user == null) {
                                AppLog.warn("MQTTNController", "messageArrived [MQTT][NAVER GET HERE] - [MSG_PUSH | TYPE_APP_INSTALLED] user content is NULL !!!");
                                return;
                            }
                            TTTalkContent.UserInfo stored = owner.store.findUser(user.userId);
                            if (stored != null) {
                                ContentValues ov = new ContentValues();
                                ov.put("app_install", 1);
                                // Only a stored user reaches the counters and event. An unknown
                                // user returns here.
                                stored.appInstalled = true;
                                stored.update(owner.context, ov);
                                if (AppLog.fileLogEnabled || AppLog.traceEnabled)
                                    AppLog.warn("MQTTNController", "messageArrived [MQTT][TYPE_APP_INSTALLED] - sendEventUserChanged");
                                owner.cache.update(stored);
                                break;
                            }
                            return;
                        }
                        case 7: {
                            TTTalkContent.UserInfo user = (TTTalkContent.UserInfo) notification.content;
                            if (user == null) {
                                AppLog.warn("MQTTNController", "messageArrived [NAVER GET HERE] - [MQTT | TYPE_USER_CHANGED] user content is NULL !!!");
                                return;
                            }
                            TTTalkContent.UserInfo stored = owner.store.findUser(user.userId);
                            if (stored != null) {
                                ContentValues ov = new ContentValues();
                                ov.put("user_name", user.userName);
                                ov.put("cell_phone", user.cellPhone);
                                ov.put("open_cell_phone", user.openCellPhone);
                                ov.put("chatt_allow", user.chattAllowed);
                                ov.put("thumb_url", user.thumbUrl);
                                ov.put("image_url", user.imageUrl);
                                stored.update(owner.context, ov);
                                owner.cache.update(user);
                                break;
                            }
                            // An unknown user triggers a user sync but still reaches the counters
                            // and event.
                            owner.cache.setPushEnabled(false);
                            break;
                        }
                        case 8: {
                            TTTalkContent.GroupInfo member = (TTTalkContent.GroupInfo) notification.content;
                            if (member == null) {
                                AppLog.warn("MQTTNController", "messageArrived [NAVER GET HERE] - [MQTT | TYPE_MEMBER_INVITED] groupMember content is NULL !!!");
                                return;
                            }
                            // A pending invite for the same group already exists, so the duplicate
                            // is skipped without counters or event.
                            if (owner.store.getNotification(8, 1, member.groupId) != null) {
                                if (AppLog.fileLogEnabled)
                                    AppLog.debug("MQTTNController", "messageArrived - [PUSH_MEMBER_INVITED] Notification exist, so skip!!!");
                                return;
                            }
                            if (!notificationController.isMainTabForeground()) {
                                notificationController.putAlertNotification(notification);
                            }
                            break;
                        }
                        case 9: {
                            TTTalkContent.GroupInfo member = (TTTalkContent.GroupInfo) notification.content;
                            if (member == null) {
                                AppLog.warn("MQTTNController", "messageArrived [NAVER GET HERE] - [MQTT | TYPE_MEMBER_ACCEPTED] groupMember content is NULL !!!");
                                return;
                            }

                            // The member row is written only for an unknown user. The group
                            // membership row is inserted with syncState 0 or updated to syncState
                            // 1.
                            if (!owner.store.hasUser(member.userId)) {
                                member.insert(owner.context);
                                owner.cache.update(member);
                            }

                            TTTalkContent.Attachment groupMember = owner.store.findUserGroup(member.userId, member.groupId);
                            if (groupMember == null) {
                                groupMember = member.toAttachment();
                                groupMember.syncState = 0;
                                groupMember.insert(owner.context);
                            } else {
                                groupMember.syncState = 1;
                                groupMember.update(owner.context, groupMember.toContentValues());
                            }
                            owner.cache.notifyChanged();
                            break;
                        }
                        case 10: {
                            TTTalkContent.GroupInfo member = (TTTalkContent.GroupInfo) notification.content;
                            if (member == null) {
                                AppLog.warn("MQTTNController", "messageArrived [NAVER GET HERE] - [MQTT | TYPE_MEMBER_DROPPED] groupMember content is NULL !!!");
                                return;
                            }

                            TTTalkContent.GroupSummary group = owner.store.getGroup(member.groupId);
                            if (group != null) {
                                // This user being dropped tears down the group and room. Another
                                // member being dropped only removes that membership row.
                                if (member.userId.equals(AppConfig.DeviceInfo.getUserId())) {
                                    TTTalkContent.ChatRoom room = owner.store.getGroupRoom(group.groupId);
                                    if (group.isSaved()) {
                                        group.delete(owner.context);
                                        group.syncState = 2;
                                        owner.cache.update(group);
                                    }

                                    if (room != null) {
                                        if (!TextUtils.isEmpty(room.topic)) {
                                            owner.service.removeRoom(room.topic);
                                        }
                                        owner.service.notifyRoomChanged(room);
                                    }
                                } else {
                                    TTTalkContent.Attachment groupMember = owner.store.findUserGroup(member.userId, member.groupId);
                                    if (groupMember != null) {
                                        groupMember.delete(owner.context);
                                        groupMember.syncState = 2;
                                        owner.cache.notifyChanged();
                                    }
                                }

                                if (!notificationController.isMainTabForeground()) {
                                    notificationController.putAlertNotification(notification);
                                }
                                break;
                            }
                            if (AppLog.fileLogEnabled || AppLog.traceEnabled)
                                AppLog.warn("MQTTNController", "messageArrived [NAVER GET HERE] - [MQTT | TYPE_MEMBER_DROPPED] - group is NULL !!!");
                            return;
                        }
                        case 11: {
                            TTTalkContent.GroupInfo member = (TTTalkContent.GroupInfo) notification.content;
                            if (member == null) {
                                AppLog.warn("MQTTNController", "messageArrived [NAVER GET HERE] - [MQTT | TYPE_MEMBER_REFUSED] groupMember content is NULL !!!");
                                return;
                            }

                            TTTalkContent.Attachment groupMember = owner.store.findUserGroup(member.userId, member.groupId);
                            if (groupMember == null) {
                                groupMember = member.toAttachment();
                                groupMember.syncState = 0;
                                // State 5 is written to both new and existing membership rows for
                                // a refusal.
                                groupMember.state = 5;
                                groupMember.insert(owner.context);
                            } else {
                                groupMember.syncState = 1;
                                groupMember.state = 5;
                                ContentValues ov = new ContentValues();
                                ov.put("state", 5);
                                groupMember.update(owner.context, ov);
                            }
                            owner.cache.notifyChanged();
                            break;
                        }
                        case 12: {
                            TTTalkContent.UserInfo user = (TTTalkContent.UserInfo) notification.content;
                            if (user == null) {
                                AppLog.warn("MQTTNController", "messageArrived [MQTT][NAVER GET HERE] - [MSG_PUSH | TYPE_APP_UNINSTALLED] user content is NULL !!!");
                                return;
                            }
                            TTTalkContent.UserInfo stored = owner.store.findUser(user.userId);
                            if (stored != null) {
                                ContentValues ov = new ContentValues();
                                ov.put("app_install", 0);
                                stored.appInstalled = false;
                                stored.update(owner.context, ov);
                                if (AppLog.fileLogEnabled || AppLog.traceEnabled)
                                    AppLog.warn("MQTTNController", "messageArrived [MQTT][TYPE_APP_INSTALLED] - sendEventUserChanged");
                                // The notification carries the stored name and thumbnail for
                                // display.
                                notification.actorName = stored.userName;
                                notification.channelName = stored.thumbUrl;
                                owner.cache.update(stored);
                                break;
                            }
                            if (AppLog.fileLogEnabled || AppLog.traceEnabled)
                                AppLog.warn("MQTTNController", "messageArrived [MQTT][TYPE_APP_INSTALLED] - doDataSync");
                            return;
                        }
                        case 14: {
                            TTTalkContent.GroupSummary group = (TTTalkContent.GroupSummary) notification.content;
                            if (group == null) {
                                AppLog.warn("MQTTNController", "messageArrived [NAVER GET HERE] - [MQTT | TYPE_GROUP_CHANGED] group content is NULL !!!");
                                return;
                            }
                            TTTalkContent.GroupSummary groupContent = owner.store.getGroup(group.groupId);
                            if (groupContent != null) {
                                // The notification is shown before the group teardown below.
                                if (!notificationController.isMainTabForeground()) {
                                    notificationController.putAlertNotification(notification);
                                }
                                TTTalkContent.ChatRoom room = owner.store.getGroupRoom(groupContent.groupId);
                                if (groupContent.isSaved()) {
                                    groupContent.delete(owner.context);
                                    groupContent.syncState = 2;
                                    owner.cache.update(groupContent);
                                }
                                if (room != null) {
                                    if (!TextUtils.isEmpty(room.topic)) {
                                        owner.service.removeRoom(room.topic);
                                    }
                                    owner.service.notifyRoomChanged(room);
                                }
                                break;
                            }
                            if (AppLog.fileLogEnabled || AppLog.traceEnabled)
                                AppLog.warn("MQTTNController", "messageArrived [NAVER GET HERE] - [MQTT | TYPE_GROUP_CLOSED] - group is NULL !!!");
                            return;
                        }
                        case 16: {
                            TTTalkContent.Feed member = (TTTalkContent.Feed) notification.content;
                            TTTalkContent.Feed myMember = owner.store.loadFeedMap(new String[]{member.feedId}).get(member.feedId);
                            if (myMember != null) {
                                ContentResolver cr = owner.context.getContentResolver();
                                ContentValues ov = new ContentValues();
                                if (!myMember.read) {
                                    ov.put("read", 1);
                                    cr.update(TTTalkContent.Feed.buildMessageIdUri(myMember.feedId), ov, null, null);
                                    owner.service.counter.addAndSaveGlobalCount(-1);
                                }

                                ov.put("read", 1);
                                // Builds "id_key=? AND type IN(1, 2, 3)" to mark this feed's
                                // notification rows read.
                                String groupWhereClause = String.format("%s=? AND %s IN(%d, %d, %d)", "id_key", "type", 1, 2, 3);
                                int affectedCount = cr.update(TTTalkContent.NotificationItem.CONTENT_URI_NOTIFICATION, ov, groupWhereClause, new String[]{myMember.feedId});
                                // Uses the in-memory read flag from before the update above. The
                                // cache is invalidated if either store changed.
                                if (affectedCount > 0 || !myMember.read) {
                                    owner.cache.notifyChanged();
                                }
                                owner.cache.update(myMember);
                            }
                            // Returns, so a read-state change never moves counters or posts a
                            // new-feed event.
                            return;
                        }
                        case 17: {
                            TTTalkContent.GroupInfo member = (TTTalkContent.GroupInfo) notification.content;
                            if (member == null) {
                                AppLog.warn("MQTTNController", "messageArrived [NAVER GET HERE] - [MQTT | TYPE_GROUP_JOINED] groupMember content is NULL !!!");
                                return;
                            }
                            // A type 17 notification for the same group with state 0 already
                            // exists, so this one is skipped.
                            if (owner.store.getNotification(17, 0, member.groupId) != null) {
                                if (AppLog.fileLogEnabled)
                                    AppLog.debug("MQTTNController", "messageArrived - [TYPE_GROUP_JOINED] Notification exist, so skip!!!");
                                return;
                            }
                            if (!notificationController.isMainTabForeground()) {
                                notificationController.putAlertNotification(notification);
                            }
                            break;
                        }
                        // Other notifiable types go straight to the counters and event.
                        default:
                            break;
                    }

                    // Counters move only when no screen already showed the item. The feed counter
                    // rises unless the main tab is in front. The launcher badge rises unless the
                    // main screen is in front, and addBadgeNumber returns the new total.
                    if (!notification.flag) {
                        if (!notificationController.isMainTabForeground()) {
                            owner.service.counter.incrementSessionCount(1);
                        }
                        if (AppLog.fileLogEnabled || AppLog.traceEnabled)
                            AppLog.debug("MQTTNController", "messageArrived - isAppRunningForeground=" + notificationController.isMainForeground());
                        if (!notificationController.isMainForeground()) {
                            notificationController.onBadgeCountChanged(UserSettings.getInstance(owner.context).addBadgeNumber(1));
                        }
                    }
                    // A push-read request is sent only when the notification carries a refId.
                    if (!TextUtils.isEmpty(notification.notificationId)) {
                        ServerApi.requestPushStatus(owner.context, 0, notification.notificationId, AppConfig.Credentials.getMqttClientId(), 8, owner.responseListener);
                    }
                    // Every notifiable path that reaches here posts the new-feed event.
                    owner.service.handler.post(new NotifyListEvent(this, notification));
                    return;
                }

                // not notifiable: only user state changes are applied
                int notificationType = notification.notificationType;
                if (notificationType == 6) {
                    TTTalkContent.UserInfo user = (TTTalkContent.UserInfo) notification.content;
                    if (user == null) {
                        AppLog.warn("MQTTNController", "messageArrived [MQTT][NAVER GET HERE] - [MSG_PUSH | TYPE_APP_INSTALLED] user content is NULL !!!");
                        return;
                    }
                    TTTalkContent.UserInfo stored = owner.store.findUser(user.userId);
                    if (stored != null) {
                        ContentValues ov = new ContentValues();
                        ov.put("app_install", 1);
                        stored.appInstalled = true;
                        stored.update(owner.context, ov);
                        if (AppLog.fileLogEnabled || AppLog.traceEnabled)
                            AppLog.warn("MQTTNController", "messageArrived [MQTT][TYPE_APP_INSTALLED] - sendEventUserChanged");
                        owner.cache.update(stored);
                        return;
                    }
                    if (AppLog.fileLogEnabled || AppLog.traceEnabled)
                        AppLog.warn("MQTTNController", "messageArrived [MQTT][TYPE_APP_INSTALLED] - doDataSync");
                    return;
                } else if (notificationType == 7) {
                    TTTalkContent.UserInfo user = (TTTalkContent.UserInfo) notification.content;
                    if (user == null) {
                        AppLog.warn("MQTTNController", "messageArrived [NAVER GET HERE] - [MQTT | TYPE_USER_CHANGED] user content is NULL !!!");
                        return;
                    }
                    TTTalkContent.UserInfo stored = owner.store.findUser(user.userId);
                    if (stored != null) {
                        ContentValues ov = new ContentValues();
                        ov.put("user_name", user.userName);
                        ov.put("cell_phone", user.cellPhone);
                        ov.put("open_cell_phone", user.openCellPhone);
                        ov.put("chatt_allow", user.chattAllowed);
                        ov.put("thumb_url", user.thumbUrl);
                        ov.put("image_url", user.imageUrl);
                        stored.update(owner.context, ov);
                        owner.cache.update(user);
                    }
                    return;
                } else if (notificationType == 12) {
                    TTTalkContent.UserInfo user = (TTTalkContent.UserInfo) notification.content;
                    if (user == null) {
                        AppLog.warn("MQTTNController", "messageArrived [MQTT][NAVER GET HERE] - [MSG_PUSH | TYPE_APP_UNINSTALLED] user content is NULL !!!");
                        return;
                    }
                    TTTalkContent.UserInfo stored = owner.store.findUser(user.userId);
                    if (stored != null) {
                        ContentValues ov = new ContentValues();
                        ov.put("app_install", 0);
                        stored.appInstalled = false;
                        stored.update(owner.context, ov);
                        if (AppLog.fileLogEnabled || AppLog.traceEnabled)
                            AppLog.warn("MQTTNController", "messageArrived [MQTT][TYPE_APP_INSTALLED] - sendEventUserChanged");
                        owner.cache.update(stored);
                        return;
                    }
                    if (AppLog.fileLogEnabled || AppLog.traceEnabled)
                        AppLog.warn("MQTTNController", "messageArrived [MQTT][TYPE_APP_INSTALLED] - doDataSync");
                    return;
                }
                // Other non-notifiable types are ignored.
                return;

            } else if (msgType == 9) {
                // read-enter message
                PayloadReadMessage readenterMessageFrame = (PayloadReadMessage) payloadFrame;
                final String senderId = String.valueOf(readenterMessageFrame.getSenderId());
                final String clientId = readenterMessageFrame.getClientId();
                final long readme = readenterMessageFrame.getReadTime();
                final String myId = AppConfig.DeviceInfo.getUserId();

                // This user entered the room on some client, so the topic's chat notification is
                // cleared first.
                if (senderId.equals(myId)) {
                    NotificationController.getInstance(owner.context).cancelChatNotification(topic);

                    // A read-enter from this same client (clientId equals the login name) is
                    // ignored. Only another client of the same user clears unread state here.
                    if (!AppConfig.Credentials.getMqttClientId().equals(clientId)) {
                        owner.service.handleReadEnter(topic, clientId);
                        owner.service.handler.post(new NotifyNamedEvent(this, senderId, clientId, readme));
                        // A readme of 0 carries no read time, so nothing is marked read.
                        if (readme != 0) {
                            ContentValues ov = new ContentValues();
                            ov.put("msg_read", 1);
                            // Marks every unread row of the topic with msg_time >= readme as read. The
                            // update returns the number of rows changed, and that number is
                            // subtracted from the topic's unread counter. Example: 3 rows updated
                            // gives adjustUnread(topic, -3).
                            int badgeCount = owner.context.getContentResolver().update(TTTalkContent.ChatMessage.chattUri, ov, "topic=? AND msg_read=? AND msg_time >= ?", new String[]{topic, "0", String.valueOf(readme)});
                            owner.service.counter.addCount(topic, -badgeCount);
                            if (AppLog.fileLogEnabled || AppLog.traceEnabled)
                                AppLog.info("MQTTNController", "[MESSAGE_READENTER] messageArrived - read Message, delivery complete, readCount=" + badgeCount);
                            owner.service.handler.post(new NotifyReadCount(this, readme));
                            return;
                        }
                    }
                    return;
                }

                if (AppLog.fileLogEnabled || AppLog.traceEnabled)
                    AppLog.info("MQTTNController", "[MESSAGE_READENTER] messageArrived - topic=" + topic + ", senderId" + senderId + ", readTime=" + readme);
                // Another member's read time comes with a per-message read map. Without a read
                // time, the overload without the map is used.
                if (readme != 0) {
                    final HashMap<String, Integer> readMesageStatusMap = owner.store.syncReadCounts(topic, myId, senderId, readme);
                    owner.service.handler.post(new NotifyMappedValues(this, senderId, clientId, readme, readMesageStatusMap));
                    return;
                }
                owner.service.handler.post(new NotifyNamedValue(this, senderId, clientId, readme));

            } else if (msgType == 10) {
                // read-leave message
                ReadLeaveMessage readLeaveMessageFrame = (ReadLeaveMessage) payloadFrame;
                final String senderId = String.valueOf(readLeaveMessageFrame.getSenderId());
                final String clientId = readLeaveMessageFrame.getContents();

                if (!senderId.equals(AppConfig.DeviceInfo.getUserId())) {
                    // With featureFlagB, other members' read-leave frames are dropped.
                    if (AppConfig.featureFlagB) return;
                    if (AppLog.fileLogEnabled || AppLog.traceEnabled)
                        AppLog.info("MQTTNController", "[MESSAGE_READLEAVE] messageArrived - topic=" + topic + ", clientId=" + clientId);
                    owner.service.handler.post(new NotifyNamedTopic(this, senderId, clientId));
                } else {
                    if (!AppConfig.Credentials.getMqttClientId().equals(clientId)) {
                        // Only this user's other clients trigger handleReadLeave.
                        owner.service.handleReadLeave(topic, clientId);
                    }
                }

            } else if (msgType == 11) {
                // read-here message
                ReadHereMessage readHereMessageFrame = (ReadHereMessage) payloadFrame;
                final String senderId = String.valueOf(readHereMessageFrame.getSenderId());
                final long readTime = readHereMessageFrame.getTimestamp();
                final String clientId = readHereMessageFrame.getContents();
                if (!senderId.equals(AppConfig.DeviceInfo.getUserId())) {
                    // With featureFlagB, other members' read-here frames are dropped.
                    if (AppConfig.featureFlagB) return;
                    if (AppLog.fileLogEnabled || AppLog.traceEnabled)
                        AppLog.info("MQTTNController", "[MESSAGE_READHERE] messageArrived - topic=" + topic + ", clientId=" + clientId);

                    owner.service.handler.post(new NotifyTimedValue(this, senderId, readTime, clientId));

                } else {
                    if (!AppConfig.Credentials.getMqttClientId().equals(clientId)) {
                        // Another client of this user is handled as a read-enter, but only for
                        // rooms stored locally.
                        if (owner.store.hasChatRoom(topic))
                            owner.service.handleReadEnter(topic, clientId);
                    }
                }

            } else {
                // Thrown so an unknown frame type is logged by the outer catch instead of being
                // silently dropped.
                throw new Exception("messageArrived - [MQTT][MSG_PUSH] == Unknown playload type, msgType=" + (int) payloadFrame.getFixedHeader().getMessageType());
            }

        } catch (SQLiteException e) {
            AppLog.error("MQTTNController", "messageArrived - SQLiteException", e);
        } catch (Exception e) {
            AppLog.error("MQTTNController", "messageArrived - Exception", e);
        }
    }
}
