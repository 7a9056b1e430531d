package com.lorsatix.mthink.store;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.UploadListener;

public abstract class TTTalkContent {
    public static final Uri BASE_URI = Uri.parse("content://com.lorsatix.mthink.eumc.store.provider");
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("");
    public long rowId = -1L;
    
    static final int MAX_CHAT_MESSAGE_LOAD = 200;
    
    public static class MenuItem extends ChatMessage implements MenuContent {
        public String menuName;
        public int menuType;
        public JSONArray subMenu;
        public String message;
        public ArrayList<MenuItem> children;
        
        static final int MENU_TYPE_SUBMENU = 1;
        static final int MENU_TYPE_MESSAGE = 2;

        public MenuItem fromJson(JSONObject json) {
            try {
                menuName = json.optString("menuName");
                menuType = json.optInt("menuType");
                if (menuType == MENU_TYPE_SUBMENU) {
                    subMenu = json.optJSONArray("subMenu");
                } else if (menuType == MENU_TYPE_MESSAGE) {
                    message = json.optString("message");
                }
                
                return this;
            } catch (Exception ignore) {
                AppLog.error("MTHINK", "toRestore - Exception=" + ignore.getMessage(), ignore);
                return null;
            }
        }

        @Override
        public void setContentText(String text) {
            
        }

        @Override
        public String getSummary() {
            return null;
        }

        @Override
        public String toFullJson() {
            return null;
        }

        @Override
        public String toRemoteJson() {
            return null;
        }
    }
    
    public interface Selectable2 {
    }
    
    public interface Sortable2 {
    }
    
    public abstract static class Upload extends ChatMessage {
        protected int level;
        public abstract void execute(Context ctx, int index, String imagePath, UploadListener listener);
        public void setLevel(int level) {
            this.level = level;
        }
        public int getLevel() {
            return level;
        }
        
        public abstract String getTitle();
        public String label;
        public int count2;
    }
    
    public static final class Text extends ChatMessage {
        public String text;
        public CharSequence charText;

        @Override
        public void setContentText(String text) {
            this.text = text;
        }

        @Override
        public String getSummary() {
            return text;
        }

        @Override
        public String toRemoteJson() {
            return text;
        }

        @Override
        public String toFullJson() {
            return text;
        }
    }
    
    public interface Marker2 {

    }
    
    public static class ChannelStore {
        private Context context = null;
        private static ChannelStore instance = null;
        private static final char[] EMPTY_CHARS = new char[]{};
        
        
        public ArrayList<ChatMember> loadFeeds(String channelId, int maxResult) {
            Cursor query = null;
            try {
                ArrayList<ChatMember> channels = new ArrayList<ChatMember>();
                ContentResolver resolver = context.getContentResolver();
                int i = 0;
                
                StringBuilder builder = new StringBuilder();
                builder.append("SELECT ");
                builder.append("F._id, feed_id, sender_id, recipients, ");
                builder.append("feed_type, content_type, share, title, sumuptext, ");
                builder.append("bookmark, F.state, likes, like, comments, ");
                builder.append("reads, read, event_start, event_end, event_start_date, ");
                builder.append("event_end_date, event_repeat, event_allday, attachments, hash_tags, ");
                builder.append("create_date, update_date, U.user_name, U.thumb_url, U.user_name_real");
                builder.append(" FROM ");
                builder.append("TTT_FEED");
                builder.append(" F LEFT JOIN ");
                builder.append("TTT_USER");
                builder.append(" U ON(F.sender_id=U.user_id)");
                builder.append(" WHERE ");
                builder.append("feed_type IN (?, ?)");
                
                query = resolver.query(ChatMember.FEED_URI, null, 
                        builder.append(" ORDER BY create_date DESC").toString(), 
                        new String[] {intToText(0), 
                                      intToText(2)}, 
                        null);
                
                
                
                while (query.moveToNext()) {
                    ChatMember item = fromCursor(query, FeedRow.class);
                    if (item.hasRecipient(channelId)) {
                        channels.add(item);
                        if (++i >= maxResult) break;
                    }
                }
                
                return channels;
            } finally {
                if (query != null) query.close();
            }
        }
        
        public ArrayList<ChatMember> loadBookmarkedFeeds(int maxResult) {
            Cursor query = null;
            try {
                ArrayList<ChatMember> channels = new ArrayList<ChatMember>();
                ContentResolver resolver = context.getContentResolver();
                
                
                StringBuilder builder = new StringBuilder();
                builder.append("SELECT ");
                builder.append("F._id, feed_id, sender_id, recipients, ");
                builder.append("feed_type, content_type, share, title, sumuptext, ");
                builder.append("bookmark, state, likes, like, comments, ");
                builder.append("reads, read, event_start, event_end, event_start_date, ");
                builder.append("event_end_date, event_repeat, event_allday, attachments, hash_tags, ");
                builder.append("create_date, update_date, U.user_name, U.thumb_url, U.user_name_real");
                builder.append(" FROM ");
                builder.append("TTT_FEED");
                builder.append(" F LEFT JOIN ");
                builder.append("TTT_USER");
                builder.append(" U ON(F.sender_id=U.user_id)");
                builder.append(" WHERE ");
                builder.append("feed_type IN (?, ?)");
                builder.append(" AND bookmark=?");
                builder.append(" UNION ");
                builder.append("SELECT ");
                builder.append("F._id, feed_id, sender_id, recipients, ");
                builder.append("feed_type, content_type, share, title, sumuptext, ");
                builder.append("bookmark, F.state, likes, like, comments, ");
                builder.append("reads, read, event_start, event_end, event_start_date, ");
                builder.append("event_end_date, event_repeat, event_allday, attachments, hash_tags, ");
                builder.append("create_date, update_date, U.channel_name, U.thumb_url , '' AS user_name_real");
                builder.append(" FROM ");
                builder.append("TTT_FEED");
                builder.append(" F LEFT JOIN ");
                builder.append("TTT_CHANNEL");
                builder.append(" U ON(F.sender_id=U.channel_id)");
                builder.append(" WHERE ");
                builder.append("feed_type=?");
                builder.append(" AND bookmark=?");

                
                query = resolver.query(ChatMember.FEED_URI, null, 
                        builder.append(" ORDER BY create_date DESC")
                                .append(" LIMIT ?")
                                .toString(), 
                        new String[] {intToText(0), 
                                      intToText(2), 
                                      intToText(1),
                                      intToText(1),
                                      intToText(1),
                                      intToText(maxResult)}, 
                        null);
                
                while (query.moveToNext()) {
                    channels.add(fromCursor(query, FeedRow.class));
                }
                
                return channels;
            } finally {
                if (query != null) query.close();
            }
        }
        
        public HashMap<String, ChatMember> loadFeedMap(String[] feedIds) {
            String query = String.format("SELECT " +
            		"F._id, feed_id, sender_id, recipients, " +
            		"feed_type, content_type, share, title, sumuptext, " +
            		"bookmark, F.state, likes, like, comments, " +
            		"reads, read, event_start, event_end, event_start_date, " + 
            		"event_end_date, event_repeat, event_allday, attachments, hash_tags, " +
            		"create_date, update_date, U.user_name, U.thumb_url, U.user_name_real FROM " +
            		"TTT_FEED" + " F LEFT JOIN " +
            		"TTT_USER" + " U ON(F.sender_id=U.user_id) WHERE " +
            		"feed_type IN (?, ?) AND feed_id IN (%s) ORDER BY create_date DESC",
            		toInList(feedIds));
            Cursor cursor = null;
            try {
            	HashMap<String, ChatMember> hashMap = new HashMap<String, ChatMember>();
                cursor = context.getContentResolver().query(ChatMember.FEED_URI, null, 
                		query, 
                        new String[] {
                		intToText(0), 
                        intToText(2)}, 
                        null);
                while (cursor.moveToNext()) {
                	ChatMember row = fromCursor(cursor, FeedRow.class);
                	hashMap.put(row.feedId, row);
                }
                return hashMap;
            } finally {
                if (cursor != null) cursor.close();
            }
        }
        
        public ArrayList<ChatRoom> loadChatRooms() {
            Cursor query = null;
            try {
                ArrayList<ChatRoom> channels = new ArrayList<ChatRoom>();
                ContentResolver resolver = context.getContentResolver();
                StringBuilder builder = new StringBuilder();
                builder.append("SELECT ");
                builder.append("a._id, a.topic, a.type, a.members, a.create_date, ");
                builder.append("a.update_date, ");
                builder.append("v.content_type, v.content, v.reg_datetime ");
                builder.append("FROM ");
                builder.append("TTT_CHATT_ROOM");
                builder.append(" a");
                builder.append(" LEFT OUTER JOIN (");
                // latest message of each topic
                builder.append("SELECT b.topic, b.content_type, b.content, ");
                builder.append("b.msg_time as reg_datetime FROM ");
                builder.append("TTT_CHATT");
                builder.append(" b, (SELECT topic, ");
                builder.append("MAX(msg_time) as reg_datetime FROM ");
                builder.append("TTT_CHATT");
                builder.append(" group by topic) c WHERE b.topic=c.topic AND ");
                builder.append("b.msg_time=c.reg_datetime) v ON(a.topic=v.topic) ORDER BY ");
                builder.append("v.reg_datetime desc, a.update_date desc");
                
                query = resolver.query(ChatRoom.ROOM_URI, null, 
                        builder.toString(), 
                        null, 
                        null);
                            
                while (query.moveToNext()) {
                    ChatRoom room = fromCursor(query, ChatRoom.class);
                    channels.add(room);
                }
                Collections.sort(channels, new ChatRoom());
                
                return channels;
            } finally {
                if (query != null) query.close();
            }
        }

        public Notification2 loadNotification(int senderType, String senderId) {            
            Cursor query = null;
            try {
                query = context.getContentResolver().query(NotificationInfo.CONTENT_URI_NOTIFICATION, 
                        null, 
                        "SELECT _id, push_id, push_state, sender_id, type, state, " + 
                        "read, create_date, id_key FROM " + "TTT_NOTIFICATION" + " " + 
                        "WHERE type==? AND id_key=?", 
                        new String[] {intToText(senderType), senderId}, 
                        null);
                        
                if (query != null && query.moveToFirst()) {
                    Notification2 ni = new Notification2();
                    ni.rowId = query.getLong(0);
                    ni.notificationId = query.getString(1);
                    ni.kind = query.getInt(2);
                    ni.senderId = query.getString(3);
                    ni.notificationType = query.getInt(4);
                    ni.read = query.getInt(5) == 1;
                    ni.idKey = query.getString(6);
                    
                    return ni;
                }
                
                return null;
            } finally {
                if (query != null) query.close();
            }
        }
        
        public int loadChattMessages(ArrayList<ChatMessage> messages, String topic, int paging, int total) {
            final String CHATT_FIELDS = "C._id, topic, C.msg_id, C.sender_id, U.user_name, U.thumb_url, msg_type, content_type, content, msg_time, msg_state, count, msg_read";
            int remainder = total % MAX_CHAT_MESSAGE_LOAD;
            int nPage = (int)Math.ceil(total / (float) MAX_CHAT_MESSAGE_LOAD);
            String sql = null;
            if (nPage == paging && remainder != 0) {
                sql = "SELECT " + CHATT_FIELDS + " FROM " + "TTT_CHATT" + " C " +
                          "LEFT OUTER JOIN " + "TTT_USER" + " U " +
                          "ON(C.sender_id=U.user_id) " +
                          "WHERE topic=? " +
                          "ORDER BY msg_time ASC LIMIT " + remainder;
            } else {
                sql = "SELECT " + CHATT_FIELDS + " FROM " + "TTT_CHATT" + " C " +
                "LEFT OUTER JOIN " + "TTT_USER" + " U " +
                "ON(C.sender_id=U.user_id) " +
                "WHERE topic=? " +
                "ORDER BY msg_time DESC LIMIT " + MAX_CHAT_MESSAGE_LOAD + 
                " OFFSET " + ((paging - 1) * MAX_CHAT_MESSAGE_LOAD);
            }
            if (AppLog.fileLogEnabled)
                AppLog.debug("TTTalkDataSet", "loadChattMessages - totalPaging=" + nPage + ", restCount=" + remainder + ", paging=" + paging + ", total=" + total);
            
            final long startTime = System.currentTimeMillis();
            Cursor query = null;
            int nCount = 0;
            try {
                query = context.getContentResolver().query(ChatMessage.chattUri,
                        null,
                        sql,
                        new String[] {topic},
                        null);
                
                while (query.moveToNext()) {
                    final ChatMessage message = ChatMessage.create(query.getInt(7));
                    message.rowId = query.getLong(0);
                    message.topic = query.getString(1);
                    message.messageId = query.getString(2);
                    message.senderId = query.getString(3);
                    message.cachedText = query.getString(4);
                    message.tag = query.getString(5);
                    message.msgType = query.getInt(6);
                    message.contentType = query.getInt(7);
                    message.msgTime = query.getLong(9);
                    message.msgState = query.getInt(10);
                    message.count = query.getInt(11);
                    message.read = query.getInt(12) == 1;
                    message.setContentText(query.getString(8));
                    
                    if (containsMessage(messages, message.rowId)) {
                        if (AppLog.fileLogEnabled)
                            AppLog.warn("TTTalkDataSet", "loadChattMessages - Already Exist message=" + query.getString(8));
                        continue;
                    }
                    messages.add(0, message);
                    nCount++;
                }
                
                
                if (nCount == 0) return 0;
                
                Collections.sort(messages, new Text());
                if (AppLog.fileLogEnabled) {
                    AppLog.debug("TTTalkDataSet", "loadChattMessages - recordCount=" + nCount);
                    AppLog.warn("TTTalkDataSet", "loadChattMessages - [LOAD MESSAGE TIME] time=" + (System.currentTimeMillis() - startTime));
                }
                return nCount;
            } finally {
                query.close();
            }
        }

        public void insertItems(ArrayList<FeedComment> fcList) {
            TTTalkDBProvider.dispatchFeedCommentBatch(fcList);
        }

        public ChatRoom findChatRoom(String target) {
            
            Cursor query = null;
            
            try {
                query = context.getContentResolver().query(ChatRoom.ROOM_URI, 
                        null, 
                        "SELECT _id, topic, type, members, create_date, " +
                        "update_date, 0 as content_type, '' as content, 0 as msg_time " +
                        "FROM " + "TTT_CHATT_ROOM" + " " +
                        "WHERE members=? AND type IN(?, ?)", 
                        new String[] {target, intToText(20), intToText(40)}, 
                        null);
                
                if (query != null && query.moveToFirst()) {
                    return fromCursor(query, ChatRoom.class);
                } 
                
                query.close();
                
                query = context.getContentResolver().query(ChatRoom.ROOM_URI, 
                        null, 
                        "SELECT _id, topic, type, members, create_date, " +
                        "update_date, 0 as content_type, '' as content, 0 as msg_time " +
                        "FROM " + "TTT_CHATT_ROOM" + " " +
                        "WHERE members=? AND type IN(?, ?)", 
                        new String[] {target, intToText(20), intToText(51)}, 
                        null);
                
                if (query != null && query.moveToFirst()) {
                    return fromCursor(query, ChatRoom.class);
                } 
                return null;
            } finally {
                if (query != null) query.close();
            }
        }

        public void deleteOldNotifications() {

            // MAX 유지 갯수는 300개로 지정
            final int MAX_NOTI_COUNT = 300;
            
            long delId = 0;

            Cursor query = null;

            try{
                // 우선 해당 테이블에 정해진 갯수 만큼 쌓여있는지 처리
                query = context.getContentResolver().query(Notification2.CONTENT_URI_NOTIFICATION,
                        null,
                        "SELECT _id FROM " + "TTT_NOTIFICATION" + " " +
                                "ORDER BY _id DESC LIMIT 1 OFFSET " + MAX_NOTI_COUNT,
                        null,
                        null);

                if (query != null && query.moveToFirst()) {
                    delId = query.getLong(0);

                    context.getContentResolver()
                            .delete(Notification2.CONTENT_URI_NOTIFICATION,
                                    "state != ? AND _id <= ?",
                                    new String[] { intToText(1), longToText(delId) });
                }

            } catch (Exception ex) {
                AppLog.error("TTTalkDataSet", "applyBatchNotiDelete - Exception=" + ex.getMessage(), ex);
            } finally {
                if (query != null) query.close();
            }
        }

        public void applyFeeds(ArrayList<ChatMember> feeds) {
            TTTalkDBProvider.dispatchFeedBatch(feeds);
        }

        public ArrayList<ChatMessage> loadChattSearch(String topic, long rowId, int paging, int total) {
            final String CHATT_FIELDS = "C._id, topic, C.msg_id, C.sender_id, U.user_name, U.thumb_url, msg_type, content_type, content, msg_time, msg_state, count, msg_read";
            int remainder = total % MAX_CHAT_MESSAGE_LOAD;
            int nPage = (int)Math.ceil(total / (float) MAX_CHAT_MESSAGE_LOAD);
            String sql = null;
            boolean matched = false;
            if (nPage == paging && remainder != 0) {
                matched = true;
                sql = "SELECT " + CHATT_FIELDS + " FROM " + "TTT_CHATT" + " C " +
                          "LEFT OUTER JOIN " + "TTT_USER" + " U " +
                          "ON(C.sender_id=U.user_id) " +
                          "WHERE topic=? " +
                          "ORDER BY msg_time ASC LIMIT " + remainder;
            } else {
                sql = "SELECT " + CHATT_FIELDS + " FROM " + "TTT_CHATT" + " C " +
                "LEFT OUTER JOIN " + "TTT_USER" + " U " +
                "ON(C.sender_id=U.user_id) " +
                "WHERE topic=? " +
                "ORDER BY msg_time DESC LIMIT " + MAX_CHAT_MESSAGE_LOAD + 
                " OFFSET " + ((paging - 1) * MAX_CHAT_MESSAGE_LOAD);
            }
            if (AppLog.fileLogEnabled)
                AppLog.debug("TTTalkDataSet", "loadChattMessages - totalPaging=" + nPage + ", restCount=" + remainder + ", paging=" + paging + ", total=" + total);
            
            Cursor query = null;
            try {
            	ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();
                query = context.getContentResolver().query(ChatMessage.chattUri,
                        null,
                        sql,
                        new String[] {topic},
                        null);
                
                while (query.moveToNext()) {
                    final ChatMessage message = ChatMessage.create(query.getInt(7));
                    message.rowId = query.getLong(0);
                    message.topic = query.getString(1);
                    message.messageId = query.getString(2);
                    message.senderId = query.getString(3);
                    message.cachedText = query.getString(4);
                    message.tag = query.getString(5);
                    message.msgType = query.getInt(6);
                    message.contentType = query.getInt(7);
                    message.msgTime = query.getLong(9);
                    message.msgState = query.getInt(10);
                    message.count = query.getInt(11);
                    message.read = query.getInt(12) == 1;
                    message.setContentText(query.getString(8));
                    if (containsMessage(messages, message.rowId)) {
                        if (AppLog.fileLogEnabled)
                            AppLog.warn("TTTalkDataSet", "loadChattSearch - Already Exist message=" + query.getString(8));
                    } else {
                    	messages.add(message);
                    }
                    if (message.rowId == rowId) matched = true;                    
                }
                if (AppLog.fileLogEnabled)
                	AppLog.info("TTTalkDataSet", "loadChattSearch - rsCursor count=["+query.getCount()+"]");
                // keep loading the next page until the wanted message is found
                if (!matched) {
                	ArrayList<ChatMessage> loadMores = loadChattSearch(topic, rowId, paging+1, total);
                	if (AppLog.fileLogEnabled)
                		AppLog.info("TTTalkDataSet", "loadChattSearch - loadMores=["+loadMores.size()+"]");
                	messages.addAll(loadMores);
                }
                
                return messages;
            } finally {
                query.close();
            }
        }

        public int countMediaMessages(String topic, String senderId) {
            final String sql = "SELECT content_type, content FROM TTT_CHATT " +
                                     "WHERE topic=? AND sender_id=? AND content_type IN (? , ?) ";
            Cursor query = null;
            int count = 0;
            try {
                String photo = String.valueOf(2);
                String video = String.valueOf(3);
                query = context.getContentResolver().query(ChatMessage.chattUri, 
                        null, 
                        sql, 
                        new String[] { topic, senderId, photo, video }, 
                        null);
                while (query.moveToNext()) {
                    final ChatMessage msg = ChatMessage.create(query.getInt(0));
                    msg.setContentText(query.getString(1));
                    msg.cleanup();
                    count++;
                }
            } finally {
                if (query != null) query.close();
            }
            
            return count;
        }

        public int countMessagesBefore(long messageRowId, String senderId) {
            final String sql = "SELECT content_type, content FROM TTT_CHATT " +
                                     "WHERE sender_id=? AND msg_time < ?";
            Cursor query = null;
            int count = 0;
            try {
                String.valueOf(2);
                String.valueOf(3);
                query = context.getContentResolver().query(ChatMessage.chattUri, 
                        null, 
                        sql, 
                        new String[] { senderId, String.valueOf(messageRowId) }, 
                        null);
                while (query.moveToNext()) {
                    final ChatMessage msg = ChatMessage.create(query.getInt(0));
                    msg.setContentText(query.getString(1));
                    msg.cleanup();
                    count++;
                }
            } finally {
                if (query != null) query.close();
            }
            
            return count;
        }

        private boolean containsMessage(ArrayList<ChatMessage> lists, long rowId) {
            for (ChatMessage msg : lists) {
                if (msg.rowId == rowId) return true;
            }
            return false;
        }

    }

}
