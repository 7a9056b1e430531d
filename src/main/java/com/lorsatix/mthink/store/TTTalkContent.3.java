package com.lorsatix.mthink.store;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.UploadListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class TTTalkContent {
    public static final Uri CONTENT_URI = Uri.parse("content://com.lorsatix.mthink.eumc.store.provider");

    public static final class ChatReadMark extends TTTalkContent
            implements ContentRow {
        public static final Uri READER_URI = Uri.parse(CONTENT_URI + "/reader");
        public static final Uri READER_MESSAGE_ID_URI = Uri
                .parse(CONTENT_URI + "/readerMessageIdField");
        public String topic;
        public String msgId;
        public String readerId;
        public long msgTime;

        public ChatReadMark() {
            this.contentUri = READER_URI;
        }

        public ChatReadMark fillFromCursor(Cursor cursor) {
            this.contentUri = READER_URI;
            this.rowId = cursor.getLong(0);
            this.topic = cursor.getString(1);
            this.msgId = cursor.getString(2);
            this.readerId = cursor.getString(3);
            this.msgTime = cursor.getLong(4);
            return this;
        }

        @Override
        public TTTalkContent fromCursor(Cursor cursor) {
            fillFromCursor(cursor);
            return this;
        }

        @Override
        public ContentValues toContentValues() {
            ContentValues contentvalues = new ContentValues();
            contentvalues.put("topic", topic);
            contentvalues.put("msg_id", msgId);
            contentvalues.put("reader_id", readerId);
            contentvalues.put("msg_time", Long.valueOf(msgTime));
            return contentvalues;
        }

    }

    public static class ChannelStore {
        private static ChannelStore channelStore = null;
        private Context context = null;
        private ConcurrentHashMap<String, UserInfo> cacheUser = new ConcurrentHashMap<String, UserInfo>();
        private ConcurrentHashMap<String, GroupSummary> cacheGroup = new ConcurrentHashMap<String, GroupSummary>();
        private ConcurrentHashMap<String, Boolean> cacheFlag = new ConcurrentHashMap<String, Boolean>();
        private static final char blanks[] = {};

        private static boolean isBlank(char c) {
            for (char c2 : blanks) {
                if (c2 == c)
                    return true;
            }
            return false;
        }

        public Cursor searchRecipients(String userId, String key) {
            if (TextUtils.isEmpty(key))
                return queryRecipientsExcluding(userId);
            String fields1 = "SELECT _id, user_id as recpt_id, user_name as recpt_name, dept_name as recpt_dept, 0 as recpt_type, thumb_url as thumb_url, user_sort AS sort_seq ";
            String condition1 = " FROM TTT_USER WHERE user_state=1 AND ";
            String filter = " ";
            if (AppConfig.FeatureFlags.isRealNameSearchEnabled())
                filter += likeClause("user_name_real", key);
            String condition2 = "( ";
            String condition2b = " )";
            String select1 = fields1 + condition1 + condition2 + likeClause("user_name", key) + filter + condition2b;
            String fields2 = "SELECT _id, group_id as recpt_id, group_name as recpt_name, '' as recpt_dept, group_type as recpt_type, thumb_url as thumb_url, '999999' AS sort_seq ";
            String condition3 = " FROM TTT_GROUP WHERE ";
            String order = " ORDER BY recpt_type DESC, sort_seq ASC, recpt_name ASC";
            String select2 = fields2 + condition3 + likeClause("group_name", key);
            String sql = select1 + "UNION " + select2 + order;
            return context.getContentResolver().query(Attachment.RECIPIENT_URI, null, sql, new String[]{}, null);
        }

        public Cursor searchRecipientsExcluding(String userId, String key) {
            if (TextUtils.isEmpty(key))
                return queryRecipientsExcluding(userId);
            String fields1 = "SELECT _id, user_id as recpt_id, user_name as recpt_name, dept_name as recpt_dept, 0 as recpt_type, thumb_url as thumb_url, user_sort AS sort_seq ";
            String condition1 = " FROM TTT_USER WHERE user_id != ? AND user_state=1 AND ";
            String filter = " ";
            if (AppConfig.FeatureFlags.isRealNameSearchEnabled())
                filter += likeClause("user_name_real", key);
            String condition2 = "( ";
            String condition2b = " )";
            String select1 = fields1 + condition1 + condition2 + likeClause("user_name", key) + filter + condition2b;
            String fields2 = "SELECT _id, group_id as recpt_id, group_name as recpt_name, '' as recpt_dept, group_type as recpt_type, thumb_url as thumb_url, '999999' AS sort_seq ";
            String condition3 = " FROM TTT_GROUP WHERE ";
            String order = " ORDER BY recpt_type DESC, sort_seq ASC, recpt_name ASC";
            String select2 = fields2 + condition3 + likeClause("group_name", key);
            String sql = select1 + " UNION " + select2 + order;
            return context.getContentResolver().query(Attachment.RECIPIENT_URI, null, sql, new String[]{userId}, null);
        }

        public Cursor queryAllGroups(String userId) {
            String fields2 = "SELECT _id, group_id as recpt_id, group_name as recpt_name, '' as recpt_dept, group_type as recpt_type, thumb_url as thumb_url, '999999' AS sort_seq ";
            String condition3 = " FROM TTT_GROUP";
            String order = " ORDER BY recpt_type DESC, sort_seq ASC, recpt_name ASC";
            String sql = fields2 + condition3 + order;
            return context.getContentResolver().query(Attachment.RECIPIENT_URI, null, sql, new String[]{}, null);
        }

        public Cursor searchUsers(String key, boolean includeRealName) {
            if (TextUtils.isEmpty(key))
                return queryAllUsers();
            // quotes are doubled so the key stays inside the LIKE literal
            String escapedKey = key.replace("'", "''");
            if (Locale.KOREAN.getLanguage().equals(Locale.getDefault().getLanguage())) {
                String condition1 = "( ";
                String condition1b = " )";
                if (includeRealName) {
                    String filter = " ";
                    if (AppConfig.FeatureFlags.isRealNameSearchEnabled())
                        filter += likeClause("user_name_real", key);
                    String select = "SELECT _id, user_id, user_name, cell_phone, email, dept_name, thumb_url, image_url, open_cell_phone, chatt_allow, app_install, user_state, user_sort, user_name_real FROM TTT_USER WHERE user_state=1 AND " + condition1 + likeClause("user_name", key)
                            + "OR dept_name like '%"
                            + escapedKey
                            + "%' "
                            + filter
                            + condition1b + " ORDER BY user_sort ASC, user_name ASC";
                    return context.getContentResolver().query(UserInfo.USER_URI, null, select, null, null);
                } else {
                    String select = "SELECT _id, user_id, user_name, cell_phone, email, dept_name, thumb_url, image_url, open_cell_phone, chatt_allow, app_install, user_state, user_sort, user_name_real FROM TTT_USER WHERE user_state=1 AND " + condition1 + likeClause("user_name", key)
                            + condition1b + "ORDER BY user_sort ASC, user_name ASC";
                    return context.getContentResolver().query(UserInfo.USER_URI, null, select, null, null);
                }
            } else {
                String search = "";
                if (AppConfig.FeatureFlags.isRealNameSearchEnabled()) {
                    search = " OR user_name_real like '%" + escapedKey + "%' ";
                }
                if (includeRealName) {
                    String select = "SELECT _id, user_id, user_name, cell_phone, email, dept_name, thumb_url, image_url, open_cell_phone, chatt_allow, app_install, user_state, user_sort, user_name_real FROM TTT_USER WHERE user_state=1 AND ( user_name like '%" + escapedKey + "%'" + " OR dept_name like '%" + escapedKey + "%' " + search + " ) ORDER BY user_sort ASC, user_name ASC";
                    return context.getContentResolver().query(UserInfo.USER_URI, null, select, null, null);
                } else {
                    String select = "SELECT _id, user_id, user_name, cell_phone, email, dept_name, thumb_url, image_url, open_cell_phone, chatt_allow, app_install, user_state, user_sort, user_name_real FROM TTT_USER WHERE user_state=1 AND (user_name like '%" + escapedKey + "%' " + search + " ) ORDER BY user_sort ASC, user_name ASC";
                    return context.getContentResolver().query(UserInfo.USER_URI, null, select, null, null);
                }
            }
        }

        public Cursor searchUsersExcluding(String userId, String key) {
            if (TextUtils.isEmpty(key))
                return queryUsersExcluding(userId);
            // quotes are doubled so the key stays inside the LIKE literal
            String escapedKey = key.replace("'", "''");
            String filter = " ";
            String select;
            if (Locale.KOREAN.getLanguage().equals(Locale.getDefault().getLanguage())) {
                String realNameFilter = AppConfig.FeatureFlags.isRealNameSearchEnabled()
                        ? "" + likeClause("user_name_real", key) : filter;
                select = "SELECT _id, user_id, user_name, cell_phone, email, dept_name, thumb_url, image_url, open_cell_phone, chatt_allow, app_install, user_state, user_sort, user_name_real FROM TTT_USER WHERE user_id != ? AND user_state=1 AND ("
                        + likeClause("user_name", key) + " OR dept_name like '%" + escapedKey + "%' " + realNameFilter
                        + " ) ORDER BY user_sort ASC, user_name ASC";
            } else {
                select = "SELECT _id, user_id, user_name, cell_phone, email, dept_name, thumb_url, image_url, open_cell_phone, chatt_allow, app_install, user_state, user_sort, user_name_real FROM TTT_USER WHERE user_id != ? AND user_state=1 AND (user_name like '%"
                        + escapedKey + "%' OR dept_name like '%" + escapedKey + "%' "
                        + (AppConfig.FeatureFlags.isRealNameSearchEnabled() ? " OR user_name_real like '%" + escapedKey + "%' " : filter)
                        + " ) ORDER BY user_sort ASC, user_name ASC";
            }
            return context.getContentResolver().query(UserInfo.USER_URI, null, select, new String[]{userId}, null);
        }

        public ArrayList<UserInfo> listReadersOfMessage(String topic, String messageId) {
            Cursor c = null;
            try {
                ArrayList<UserInfo> arrayList = new ArrayList<UserInfo>();
                c = context.getContentResolver().query(UserInfo.USER_URI, null, "SELECT _id, user_id, user_name, cell_phone, email, dept_name, thumb_url, image_url, open_cell_phone, chatt_allow, app_install, user_state, user_sort, user_name_real FROM TTT_USER WHERE user_id IN ( SELECT reader_id FROM TTT_CHATT_READER WHERE topic=? AND msg_id=? ) ORDER BY user_sort ASC, user_name ASC", new String[]{topic, messageId}, null);
                while (c.moveToNext()) {
                    UserInfo info = TTTalkContent.createFromCursor(c, UserInfo.class);
                    arrayList.add(info);
                }
                return arrayList;
            } finally {
                if (c != null)
                    c.close();
            }
        }

        public GroupInfo findGroupMember(String groupId, String memberId) {
            Cursor c = null;
            try {
                String sql = "SELECT U._id, U.user_id, user_name, cell_phone, email, dept_name, thumb_url, image_url, open_cell_phone, chatt_allow, app_install, user_state, G.group_id, G.state, G.member FROM TTT_USER U INNER JOIN TTT_USER_GROUP G ON(U.user_id=G.user_id) WHERE group_id=? and U.user_id=?";
                c = context.getContentResolver().query(Attachment.RECIPIENT_URI, null, sql, new String[]{groupId, memberId}, null);
                if (c != null && c.moveToFirst())
                    return TTTalkContent.createFromCursor(c, GroupInfo.class);
                else
                    return null;
            } finally {
                if (c != null)
                    c.close();
            }
        }

        public ChatRoom findRoomByTopic(String topic) {
            Cursor c = null;
            try {
                ContentResolver resolver = context.getContentResolver();
                String sql = "SELECT _id, topic, type, members, create_date, update_date, 0 as content_type, '' as content, 0 as msg_time FROM TTT_CHATT_ROOM WHERE topic=?";
                c = resolver.query(ChatRoom.ROOM_URI, null, sql, new String[]{topic}, null);
                if (c != null && c.moveToFirst())
                    return TTTalkContent.createFromCursor(c, ChatRoom.class);
                return null;
            } finally {
                if (c != null)
                    c.close();
            }
        }

        public ChatDraft findDraftByKey(String key) {
            Cursor c = null;
            try {
                ContentResolver resolver = context.getContentResolver();
                String sql = "SELECT _id, type, parent_key, message FROM TTT_DRAFT WHERE parent_key=?";
                c = resolver.query(ChatDraft.DRAFT_URI, null, sql, new String[]{key}, null);
                if (c != null && c.moveToFirst())
                    return TTTalkContent.createFromCursor(c, ChatDraft.class);
                return null;
            } finally {
                if (c != null)
                    c.close();
            }
        }

        public ChatDraft getDraftByParentKey(String queryValue) {
            Cursor cursor = null;
            try {
                ContentResolver resolver = context.getContentResolver();
                String selectClause = "SELECT _id, type, parent_key, message FROM TTT_DRAFT WHERE parent_key=?";
                cursor = resolver.query(ChatDraft.DRAFT_URI, null, selectClause, new String[]{queryValue}, null);
                if (cursor != null && cursor.moveToFirst())
                    return TTTalkContent.createFromCursor(cursor, ChatDraft.class);
                return null;
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }

        public ChatDraft findFeedDraftByKey(String key) {
            Cursor c = null;
            try {
                ContentResolver resolver = context.getContentResolver();
                String sql = "SELECT _id, type, parent_key, message FROM TTT_DRAFT WHERE parent_key=? AND type=?";
                c = resolver.query(ChatDraft.DRAFT_URI, null, sql, new String[]{key, intToText(2)}, null);
                if (c != null && c.moveToFirst())
                    return TTTalkContent.createFromCursor(c, ChatDraft.class);
                return null;
            } finally {
                if (c != null)
                    c.close();
            }
        }

        public ChatDraft findFeedDraft() {
            Cursor c = null;
            try {
                ContentResolver resolver = context.getContentResolver();
                String sql = "SELECT _id, type, parent_key, message FROM TTT_DRAFT WHERE parent_key=? AND type=?";
                c = resolver.query(ChatDraft.DRAFT_URI, null, sql, new String[]{"feed_draft_key", intToText(1)}, null);
                if (c != null && c.moveToFirst())
                    return TTTalkContent.createFromCursor(c, ChatDraft.class);
                return null;
            } finally {
                if (c != null)
                    c.close();
            }
        }

        public ChatMessage findChatMessage(String topic, String messageId) {
            Cursor c = null;
            try {
                ContentResolver resolver = context.getContentResolver();
                String sql = "SELECT _id, topic, msg_id, sender_id, msg_type, content_type, content, msg_time, msg_state, count, msg_read FROM TTT_CHATT WHERE topic=? AND msg_id=?";
                c = resolver.query(ChatMessage.chattUri, null, sql, new String[]{topic, messageId}, null);
                if (c != null && c.moveToFirst()) {
                    int contentType = c.getInt(5);
                    ChatMessage record = ChatMessage.create(contentType);
                    record.rowId = c.getLong(0);
                    record.topic = c.getString(1);
                    record.messageId = c.getString(2);
                    record.senderId = c.getString(3);
                    record.msgType = c.getInt(4);
                    record.contentType = c.getInt(5);
                    record.msgTime = c.getLong(7);
                    record.msgState = c.getInt(8);
                    record.count = c.getInt(9);
                    record.read = (c.getInt(10) == 1);
                    record.setContentText(c.getString(6));
                    return record;
                }
                return null;
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }

        public ArrayList<ChatMessage> listPendingChatMessages() {
            Cursor c = null;
            try {
                ArrayList<ChatMessage> list = new ArrayList<ChatMessage>();
                String sql = "SELECT _id, topic, msg_id, sender_id, '' as user_name, '' as thumb_url, msg_type, content_type, content, msg_time, msg_state, count, msg_read FROM TTT_CHATT WHERE msg_state=? OR msg_state=? ";
                c = context.getContentResolver().query(ChatMessage.chattUri, null, sql, new String[]{intToText(0), intToText(3)}, null);
                while (c.moveToNext()) {
                    ChatMessage m = ChatMessage.create(c.getInt(7));
                    m.rowId = c.getLong(0);
                    m.topic = c.getString(1);
                    m.messageId = c.getString(2);
                    m.senderId = c.getString(3);
                    m.cachedText = c.getString(4);
                    m.tag = c.getString(5);
                    m.msgType = c.getInt(6);
                    m.contentType = c.getInt(7);
                    m.msgTime = c.getLong(9);
                    m.msgState = c.getInt(10);
                    m.count = c.getInt(11);
                    m.read = (c.getInt(12) == 1);
                    m.setContentText(c.getString(8));
                    list.add(m);
                }
                return list;
            } finally {
                if (c != null)
                    c.close();
            }
        }

        public HashMap<String, Integer> countUnreadByTopic() {
            Cursor c = null;
            try {
                HashMap<String, Integer> map = new HashMap<String, Integer>();
                String sql = "SELECT topic, COUNT(_id) FROM TTT_CHATT WHERE msg_read=0 AND msg_type=? AND topic IN (SELECT topic FROM TTT_CHATT_ROOM) GROUP BY topic";
                c = context.getContentResolver().query(ChatReadMark.READER_URI, null, sql, new String[]{intToText(1)}, null);
                while (c.moveToNext())
                    map.put(c.getString(0), c.getInt(1));
                return map;
            } finally {
                if (c != null)
                    c.close();
            }
        }

        public int countCommentAttachmentsBefore(long createDate, String senderId) {
            Cursor c = null;
            int count = 0;
            String attachmentsText;
            try {
                String sql = "SELECT attachments FROM TTT_FEED_COMMENT WHERE sender_id=? AND create_date < ?";
                c = context.getContentResolver().query(ChatMember.FEED_URI, null, sql, new String[]{senderId, String.valueOf(createDate)}, null);
                while (c.moveToNext()) {
                    attachmentsText = c.getString(0);
                    if (TextUtils.isEmpty(attachmentsText))
                        continue;
                    JSONArray jsonArray = new JSONArray(attachmentsText);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        FeedAttachment attachment = FeedAttachment.create(jsonObject);
                        if (attachment != null) {
                            attachment.deleteFiles();
                            count++;
                        }
                    }
                }
            } catch (Exception e) {
                AppLog.warn("MTHINK", "deleteFeedAllCacheFile - Exception=" + e.getMessage(), e);
                return 0;
            } finally {
                if (c != null)
                    c.close();
            }
            return count;
        }

        public int countAttachmentFilesBefore(long writeTimeMax, String myId) {
            Cursor c = null;
            int count = 0;
            String sql = null;
            try {
                sql = "SELECT attachments FROM TTT_FEED WHERE sender_id=? AND create_date < ?";
                c = context.getContentResolver().query(ChatMember.FEED_URI, null, sql, new String[]{myId, String.valueOf(writeTimeMax)}, null);
                while (c.moveToNext()) {
                    String attachmentsJson = c.getString(0);
                    if (TextUtils.isEmpty(attachmentsJson))
                        continue;
                    JSONArray attachments = new JSONArray(attachmentsJson);
                    for (int i = 0; i < attachments.length(); i++) {
                        JSONObject item = attachments.getJSONObject(i);
                        FeedAttachment attachment = FeedAttachment.create(item);
                        if (attachment != null && attachment.getContentType() != 10) {
                            attachment.deleteFiles();
                            count++;
                        }
                    }
                }
            } catch (Exception e) {
                AppLog.warn("MTHINK", "deleteFeedAllCacheFile - Exception=" + e.getMessage(), e);
                return 0;
            } finally {
                if (c != null)
                    c.close();
            }
            return count;
        }

        public NotificationItem findNotificationByPushId(String pushId) {
            Cursor c = null;
            try {
                NotificationItem notification = null;
                ContentResolver resolver = context.getContentResolver();
                String sql = "SELECT _id, push_id, push_state, sender_id, type, state, read, create_date, id_key, message FROM TTT_NOTIFICATION WHERE push_id=? ";
                c = resolver.query(ChatDraft.DRAFT_URI, null, sql, new String[]{pushId}, null);
                if (c != null && c.moveToFirst()) {
                    notification = new NotificationItem();
                    notification.rowId = c.getLong(0);
                    notification.notificationId = c.getString(1);
                    notification.kind = c.getInt(2);
                    notification.senderId = c.getString(3);
                    notification.notificationType = c.getInt(4);
                    notification.read = (c.getInt(5) == 1);
                    notification.idKey = c.getString(6);
                    notification.json = c.getString(7);
                }
                return notification;
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }

        public static String longToText(long integer) {
            return Long.toString(integer);
        }

        public static String intToText(int integer) {
            return Integer.toString(integer);
        }

        public void clearAll() {
            cacheUser.clear();
            cacheGroup.clear();
            cacheFlag.clear();
        }

        public boolean hasGroupById(String groupId) {
            Cursor c = null;
            try {
                ContentResolver resolver = context.getContentResolver();
                c = resolver.query(GroupSummary.groupUri, null, "SELECT _id FROM TTT_GROUP WHERE group_id=?", new String[]{groupId}, null);
                return c != null && c.moveToFirst();
            } finally {
                if (c != null)
                    c.close();
            }
        }

        public boolean hasGroupByName(String groupName) {
            Cursor c = null;
            try {
                ContentResolver resolver = context.getContentResolver();
                c = resolver.query(GroupSummary.groupUri, null, "SELECT _id FROM TTT_GROUP WHERE group_name=?", new String[]{groupName}, null);
                return c != null && c.moveToFirst();
            } finally {
                if (c != null)
                    c.close();
            }
        }

        public int getFeedType(String feedId) {
            Cursor c = null;
            try {
                ContentResolver resolver = context.getContentResolver();
                c = resolver.query(ChatMember.FEED_URI, null, "SELECT feed_type FROM TTT_FEED WHERE feed_id=?", new String[]{feedId}, null);
                if (c != null && c.moveToFirst())
                    return c.getInt(0);
                return -1;
            } finally {
                if (c != null)
                    c.close();
            }
        }

    }

    public static final class ChatTextMessage extends ChatMessage {
        public CharSequence charText;
        public String text;

        @Override
        public void setContentText(String string) {
            text = string;
        }

        @Override
        public String toFullJson() {
            return text;
        }

        @Override
        public String toRemoteJson() {
            return text;
        }

        @Override
        public String getSummary() {
            return text;
        }
    }

    public static abstract class ChatUploadMessage extends ChatMessage {
        protected int level;
        public String label;
        public int number;

        public void setLevel(int newLevel) {
            level = newLevel;
        }

        public int getLevel() {
            return level;
        }

        public abstract void execute(Context context, int code,
                                     String remoteId, UploadListener listener);

        public abstract String getTitle();
    }

    public static abstract interface Sortable {
    }

    public static abstract interface Cacheable {
    }

    public static abstract interface Selectable {
    }

    public static abstract interface Searchable {
    }

    public static abstract interface Sendable {
    }

    public static abstract interface Addressable {
    }

    public static abstract interface ApiEntry {
    }

    public static class ApiItem implements ApiEntry {
        public int minorCode;
        public String minorName;

        public ApiItem fromJson(JSONObject json) {
            try {
                minorCode = json.optInt("minorCode", 0);
                minorName = json.optString("minorName");
                return this;
            } catch (Exception e) {
                AppLog.warn("MTHINK", "toRestore - Exception=" + e.getMessage(), e);
            }
            return null;
        }
    }

    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("");
    public long rowId = -1L;
    public Uri contentUri = null;
    private Uri ownUri = null;
    public int syncState = -1;

}
