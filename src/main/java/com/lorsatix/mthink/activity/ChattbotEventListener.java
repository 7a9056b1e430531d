/*
 * Reacts to chat service events for the chatbot screen, and most events are applied only when
 * their topic matches the open room. Incoming, echoed and delivered messages update the activity's
 * chatts list, which is re-sorted with the ChatTextMessage comparator and redrawn. Read-enter,
 * read-here and read-leave events add or remove reader entries through putMapReader and
 * popMapReader. Room notices update the room and may append a notice message. Each handler reads
 * and changes the activity's fields directly, so they all share its chatts list, reader map and
 * chat service.
 */
package com.lorsatix.mthink.activity;

import android.text.TextUtils;

import com.lorsatix.mthink.mqtt.ChatService;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.logging.DebugFiles;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.util.ChatKeys;

import java.util.Collections;
import java.util.HashMap;

class ChattbotEventListener implements ChatService.ChatServiceListener {
    /**
     * The chatbot screen whose room, message list, reader map and chat service the handlers below
     * read and update.
     */
    final ChattbotActivity activity;

    ChattbotEventListener(ChattbotActivity handler) {
        this.activity = handler;
    }


    @Override
    public void onChatClientConnectionLost(String messageId, String count) {
        // The two arguments are used as a reader-map key and the value passed to popMapReader; a
        // key not in mapReader leaves the map unchanged.
        if (activity.mapReader.containsKey(messageId)) {

            // Logging is guarded by the flags, so the message string is only built when file or
            // trace logging is on.
            if (AppLog.fileLogEnabled || AppLog.traceEnabled) {
                AppLog.debug("ChattbotActivity", "onChatClientConnectionLost - handler, senderId=" + messageId);
            }
            activity.popMapReader(messageId, count);
        }
    }

    @Override
    public void onConnected() {

        //---------------------------------------------------------------------------
        // 1. check parameters
        //---------------------------------------------------------------------------
        String topic = activity.chatRoom != null ? activity.chatRoom.topic : null;
        // No room or an empty topic leaves nothing to announce, so the connect is ignored.
        if (TextUtils.isEmpty(topic)) return;
        // The read-enter waits until the chat has been loaded, the activity is not finishing and
        // it is resumed; a connect in any other state sends nothing. The enter carries this user's
        // earliest unread time in the room, as found by chattContent.
        if ((activity.chattLoaded == false) || activity.finishing || !activity.isResumed()) {
            return;
        }

        if (AppLog.fileLogEnabled) {
            AppLog.debug("ChattbotActivity", "onConnected - topic=" + topic + ", connntected, so sendChatReadEnter");
        }

        //---------------------------------------------------------------------------
        // 3. read enter message to contents
        //---------------------------------------------------------------------------
        activity.chatService.sendReadEnter(activity.chatRoom.topic,
            activity.chattContent.findEarliestUnreadTime(activity.chatRoom.topic, activity.userId));
    }

    /**
     * An echo for messageId marks that message with state 1 and the echoed server time, then
     * re-sorts chatts, since the new time can move it, and redraws through the adapter directly.
     */
    @Override
    public void onChatMessageEchoed(String topic, int roomType, String messageId, String count, long timeStamp) {

        //----------------------------------------------------------------------------
        // 1. check topic
        //----------------------------------------------------------------------------
        if (activity.chatRoom.isSameTopic(topic) == false) return;

        //----------------------------------------------------------------------------
        // 2. check common variables
        //----------------------------------------------------------------------------
        if (AppLog.fileLogEnabled || AppLog.traceEnabled) {
            AppLog.debug("ChattbotActivity", "OnChatMessageEchoed - handler,"
                + " topic=" + topic + ", messageId=" + messageId + ", timeStamp=" + timeStamp);
        }

        //----------------------------------------------------------------------------
        // 3. send message state (1 = success)
        //----------------------------------------------------------------------------
        activity.updateMessageState(messageId, timeStamp, 1);

        //----------------------------------------------------------------------------
        // 4. chatts sort by time stamp
        //----------------------------------------------------------------------------
        Collections.sort(activity.chatts, new TTTalkContent.ChatTextMessage());

        //----------------------------------------------------------------------------
        // 5. chatts adapter notify dataset changed - Queue
        //----------------------------------------------------------------------------
        activity.chattAdapter.notifyDataSetChanged();
    }

    @Override
    public void onChatMessagesArrived(TTTalkContent.ChatMessage[] chatts) {
        // Any exception in the loop or the refresh is caught and logged only when file or trace
        // logging is on.
        try {

            //-------------------------------------------------------------------------
            // 1. iterator chatts
            //-------------------------------------------------------------------------
            boolean resorted = false;
            // Each message is checked against the room separately, so a batch can mix topics and
            // only this room's messages are kept.
            for (TTTalkContent.ChatMessage chatt : chatts) {

                //---------------------------------------------------------------------
                // 2. check topic
                //---------------------------------------------------------------------
                if (activity.chatRoom.isSameTopic(chatt.topic) == false) continue;

                //---------------------------------------------------------------------
                // 3. check chatt, if contains
                //---------------------------------------------------------------------
                TTTalkContent.ChatMessage founded = activity.findChattByClientId(chatt.messageId);
                // A message whose id is already in chatts is not added again. If the new copy
                // carries a later time, the stored one gets that time and state 1, and the list is
                // re-sorted. Example: stored msgTime 1000 with arriving 1200 updates; arriving 900
                // or 1000 changes nothing.
                if (founded != null) {

                    if (AppLog.fileLogEnabled || AppLog.traceEnabled) {
                        AppLog.warn("ChattbotActivity", "OnChatMessagesArrived - de-duplication - message id=" + chatt.messageId);
                    }

                    if (chatt.msgTime > founded.msgTime) {
                        activity.updateMessageState(chatt.messageId, chatt.msgTime, 1);
                        resorted = true;
                    }
                    continue;
                }

                //---------------------------------------------------------------------
                // 4. log variables
                //---------------------------------------------------------------------
                if (AppLog.fileLogEnabled || AppLog.traceEnabled) {
                    AppLog.debug("ChattbotActivity", "OnChatMessagesArrived - topic=" + chatt.topic + ", senderId=" + chatt.senderId + ", mMessageId=" + chatt.messageId);
                }
                if (DebugFiles.fileLoggingEnabled) {
                    DebugFiles.log("OnChatMessagesArrived - topic=" + chatt.topic + ", senderId=" + chatt.senderId + ", mMessageId=" + chatt.messageId);
                }

                //---------------------------------------------------------------------
                // 5. add and reorder
                //---------------------------------------------------------------------
                activity.chatts.add(chatt);
                // resorted records that at least one message was added or moved, so the sort and
                // refresh below run once per batch instead of once per message.
                resorted = true;
            }

            //-------------------------------------------------------------------------
            // 6. if resorted, to do list adapter notiy dataset changd
            //-------------------------------------------------------------------------
            if (resorted) {
                // Sorting after the whole batch puts chatts in comparator order whatever order the
                // messages arrived in.
                Collections.sort(activity.chatts, new TTTalkContent.ChatTextMessage());
                activity.refreshChattList();
            }
        } catch (Exception e) {
            if (AppLog.fileLogEnabled || AppLog.traceEnabled) {
                AppLog.error("ChattbotActivity", "OnChatMessagesArrived - Exception=" + e.getMessage(), e);
            }
        }
    }

    @Override
    public void onReadEnterMessageArrived(String topic, String senderId, String messageId,
                                          long count, HashMap<String, Integer> cursorPosition) {
        if (activity.chatRoom.isSameTopic(topic) == false) return;
        // Reader bookkeeping happens only while the activity is resumed; the read-count update
        // further down runs whether it is resumed or not.
        try {

            //----------------------------------------------------------------------------
            // 2. check sender id, if is my read enter message
            //----------------------------------------------------------------------------

            if (activity.isResumed()) {
                // With featureFlagB set, our own enter gets a read-here reply and other
                // senders are recorded as readers. With it unset, every sender is recorded and
                // every enter gets a read-here reply.
                if (AppConfig.featureFlagB) {
                    if (activity.userId.equals(senderId)) {
                        activity.chatService.sendReadHere(activity.chatRoom.topic, activity.userId);
                    } else {
                        activity.putMapReader(senderId, messageId);
                    }
                } else {
                    activity.putMapReader(senderId, messageId);
                    activity.chatService.sendReadHere(activity.chatRoom.topic, activity.userId);
                }
            }

            if (AppLog.fileLogEnabled || AppLog.traceEnabled) {
                AppLog.debug("ChattbotActivity", "onReadEnterMessageArrived - handler, topic=" + topic + ", senderId=" + senderId);
            }
            // Read counts are rewritten only when the event carries a nonzero count and a position
            // map.
            if (count == 0 || cursorPosition == null) return;

            // getUnreadCount caps every new count taken from the map.
            int chatterCount = activity.getUnreadCount();
            // modifyChattCount is the number of map entries still to apply, and the loop stops
            // once that many messages have matched. Example: a map of 2 ids walks back from the
            // newest message until both are found.
            int modifyChattCount = cursorPosition.size();

            //----------------------------------------------------------------------------
            // 5. iterator activity.chatts
            //----------------------------------------------------------------------------
            for (int i = activity.chatts.size() - 1; i >= 0 && modifyChattCount > 0; i--) {

                // Walks chatts from the end backwards and skips messages whose id has no position
                // in the map.
                TTTalkContent.ChatMessage chatt = activity.chatts.get(i);

                //------------------------------------------------------------------------
                // 5. check sequence on cursor position, if contains
                //------------------------------------------------------------------------
                Integer position = cursorPosition.get(chatt.messageId);
                if (position == null) continue;

                //------------------------------------------------------------------------
                // 6. modify read count
                //------------------------------------------------------------------------
                chatt.count = position;
                // Example: position 7 with getUnreadCount 5 stores count 5, and position 3 stores
                // 3.
                if (chatt.count > chatterCount) chatt.count = chatterCount;
                modifyChattCount--;
            }

            //----------------------------------------------------------------------------
            // 7. chatt adapter notify data set changed
            //----------------------------------------------------------------------------
            activity.chattAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            // Unlike most other handlers, this error is logged without checking the log flags.
            AppLog.error("ChattbotActivity", "onReadEnterMessageArrived - Exception=" + e.getMessage(), e);
        }
    }

    @Override
    public void onReadHereMessageArrived(String topic, String senderId, long timeStamp, String postion) {
        if (activity.chatRoom.isSameTopic(topic) == false) return;

        // A read-here records the sender with the given position string in the reader map; nothing
        // is redrawn.
        activity.putMapReader(senderId, postion);

        if (AppLog.fileLogEnabled || AppLog.traceEnabled) {
            AppLog.debug("ChattbotActivity", "onReadHereMessageArrived - handler, topic=" + topic + ", senderId=" + senderId);
        }
    }


    @Override
    public void onReadLeaveMessageArrived(String topic, String senderId, String clientId) {
        if (activity.chatRoom.isSameTopic(topic) == false) return;

        // A read-leave removes the sender's entry through popMapReader, passing clientId as the
        // value.
        activity.popMapReader(senderId, clientId);

        if (AppLog.fileLogEnabled || AppLog.traceEnabled) {
            AppLog.debug("ChattbotActivity", "onReadLeaveMessageArrived - handler, topic=" + topic + ", senderId=" + senderId);
        }
    }

    @Override
    public void onNoticeInviteRoomArrived(String topic, TTTalkContent.ChatRoom room, TTTalkContent.ChatMessage message) {
        if (activity.chatRoom.isSameTopic(topic) == false) return;

        //----------------------------------------------------------------------------
        // 2. 간단한 UI 처리
        //----------------------------------------------------------------------------

        if (AppLog.fileLogEnabled || AppLog.traceEnabled) {
            AppLog.debug("ChattbotActivity", "OnNoticeInviteRoomArrived - handler,"
                + " topic=" + topic + ", message=" + ((TTTalkContent.ChatTextMessage) message).text);
        }

        //----------------------------------------------------------------------------
        // 3. 메세지 처리
        //----------------------------------------------------------------------------
        activity.updateChatRoom(room);
        // The room is updated first, then the notice message is appended without sorting and the
        // list is refreshed.
        activity.chatts.add(message);
        activity.refreshChattList();
    }

    @Override
    public void onNoticeInviteNoMessageArrived(String topic, String senderId, long timeStamp, TTTalkContent.ChatRoom room) {
        if (activity.chatRoom.isSameTopic(topic) == false) return;

        if (AppLog.fileLogEnabled || AppLog.traceEnabled) {
            AppLog.debug("ChattbotActivity", "OnNoticeInviteRoomArrived - handler,"
                + " topic=" + topic + ", message is none");
        }

        // Only a room of type 20 with the screen resumed marks the chat loaded and sends a
        // read-enter at the notice's time; the room data below is updated in every case.
        if (room.type == 20 && activity.isResumed()) {
            activity.chattLoaded = true;
            activity.chatService.sendReadEnter(activity.chatRoom.topic, timeStamp);
        }
        activity.updateChatRoom(room);
    }

    @Override
    public void onNoticeExitRoomArrived(String topic, String clientId, TTTalkContent.ChatRoom room, TTTalkContent.ChatMessage message) {
        if (activity.chatRoom.isSameTopic(topic) == false) return;

        //----------------------------------------------------------------------------
        // 2. 간단한 UI 처리
        //----------------------------------------------------------------------------

        if (AppLog.fileLogEnabled || AppLog.traceEnabled) {
            AppLog.debug("ChattbotActivity", "OnNoticeExitRoomArrived - topic=" + topic + ", message=" + ((TTTalkContent.ChatTextMessage) message).text);
        }
        //----------------------------------------------------------------------------
        // 3. 메세지 처리
        //----------------------------------------------------------------------------

        activity.popMapReader(clientId, ChatKeys.readerKey(clientId, message.messageId));
        // The leaving client's reader entry is removed with a key from ChatKeys.readerKey, built
        // from clientId and the notice's message id, before the room is updated and the notice is
        // appended.
        activity.updateChatRoom(room);
        activity.chatts.add(message);
        activity.refreshChattList();
    }

    @Override
    public void onNoticeExitMemberLeave(String topic, String senderId, TTTalkContent.ChatRoom chatRoom, String messageId) {
        if (activity.chatRoom.isSameTopic(topic) == false) return;

        //----------------------------------------------------------------------------
        // 2. 간단한 UI 처리
        //----------------------------------------------------------------------------
        if (AppLog.fileLogEnabled || AppLog.traceEnabled) {
            AppLog.debug("ChattbotActivity", "OnNoticeExitRoomArrived - topic=" + topic + ", roomType=ROOM_TYPE_MEMBER_LEAVE");
        }

        //----------------------------------------------------------------------------
        // 3. 메세지 처리
        //----------------------------------------------------------------------------
        activity.popMapReader(senderId, messageId);
        // A member leave only drops the sender's reader entry and updates the room; chatts is not
        // changed.
        activity.updateChatRoom(chatRoom);
    }

    @Override
    public void onNoticeCloseRoomArrived(String topic, TTTalkContent.ChatRoom room) {
        //--------------------------------------------------------------------------
        // 1. chat topic check
        //--------------------------------------------------------------------------
        if (activity.chatRoom.isSameTopic(topic) == false) return;

        //--------------------------------------------------------------------------
        // 2. log debug
        //--------------------------------------------------------------------------
        if (AppLog.fileLogEnabled || AppLog.traceEnabled) {
            AppLog.debug("ChattbotActivity", "onNoticeCloseRoomArrived - topic=" + topic);
        }

        // A closed room reloads the screen through onRefresh instead of editing chatts here.
        activity.onRefresh();
    }

    /**
     * Progress is ignored, so the screen reacts only to completion.
     */
    @Override
    public void onDeliveryProgress(String topic, int clientId, long progress) {

    }

    /**
     * clientId acts as a result code here: any value other than 1, or an empty messageId, is
     * ignored.
     */
    @Override
    public void onDeliveryComplete(String topic, int clientId, String messageId) {

        //---------------------------------------------------------------------------
        // 1. check topic
        //---------------------------------------------------------------------------
        if (activity.chatRoom.isSameTopic(topic) == false) return;

        //---------------------------------------------------------------------------
        // 2. check success message (1 = success)
        //---------------------------------------------------------------------------
        if (clientId != 1 || TextUtils.isEmpty(messageId)) return;

        if (AppLog.fileLogEnabled || AppLog.traceEnabled) {
            AppLog.debug("ChattbotActivity", "OnDeliveryComplete - [MSG_STATE_SUCCESS] send success, messageId=" + messageId);
        }

        final TTTalkContent.ChatMessage message = activity.updateDeliveryState(messageId, 1);
        // updateDeliveryState returning null means no message matched, and nothing is refreshed.
        // A message sent to members present in the room is handed to a ProcessTask, which stores
        // them as its readers and counts them; all others just refresh the list.
        if (message != null) {
            String[] readerIds = message.getUserIds();
            if (readerIds.length > 0) {
                // The task is handed to chatService with the message and reader ids, and this
                // callback does not refresh the list itself on this path.
                activity.chatService.submit(new ProcessTask(this, 6, message, readerIds));
            } else {
                activity.refreshChattList();
            }
        }

    }
}
