package com.lorsatix.mthink.store;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import com.lorsatix.mthink.device.DeviceInfo;
import com.lorsatix.mthink.device.FeatureFlags;
import com.lorsatix.mthink.handler.ResultHandler;
import com.lorsatix.mthink.logging.AppLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class TTTalkContent {
    public static final Uri CONTENT_URI = Uri.parse("content://com.lorsatix.mthink.eumc.store.provider");
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("");
    public long rowId = -1L;

    public static class MenuInfo extends TTTalkContent.Item implements TTTalkContent.MenuEntry {
        public String menuName;
        public String message;
        public int menuType;
        public JSONArray subMenu;
        public ArrayList<TTTalkContent.MenuInfo> subMenus;

        public TTTalkContent.MenuInfo fromRestore(JSONObject object) {
            try {
                menuName = object.optString("menuName");
                menuType = object.optInt("menuType");
                // type 1 carries a sub menu, type 2 a message
                if (menuType == 1) {
                    subMenu = object.optJSONArray("subMenu");
                } else if (menuType == 2) {
                    message = object.optString("message");
                }
                return this;
            } catch (Exception e) {
                AppLog.error("MTHINK", "toRestore - Exception=" + e.getMessage(), e);
                return null;
            }
        }

        @Override
        public void setKey(String key) {}

        @Override
        public String getKey() {
            return null;
        }

        @Override
        public String getTitle() {
            return null;
        }

        @Override
        public String getSubtitle() {
            return null;
        }
    }

    public static class Minor implements MinorEntry {
        public int minorCode;
        public String minorName;

        public Minor fromRestore(JSONObject object) {
            try {
                minorCode = object.optInt("minorCode", 0);
                minorName = object.optString("minorName");
                return this;
            } catch (Exception e) {
                AppLog.error("MTHINK", "toRestore - Exception=" + e.getMessage(), e);
                return null;
            }
        }
    }

    public interface MinorEntry {}

    public interface NoticeEntry {}

    public abstract static class Option extends TTTalkContent.Item {
        public int code;
        public String name;
        protected int status;

        public void setStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }

        public abstract void perform(Context context, int position, String value, ResultHandler handler);

        public abstract String getText();
    }

    public static final class TextItem extends TTTalkContent.Item {
        public String text;
        public CharSequence displayText;

        @Override
        public void setKey(String key) {
            text = key;
        }

        @Override
        public String getKey() {
            return text;
        }

        @Override
        public String getTitle() {
            return text;
        }

        @Override
        public String getSubtitle() {
            return text;
        }
    }

    public interface ListEntry {}

    public interface ChatEntry {}

    public interface DataEntry {}

    public static class ChannelStore {
        private static ChannelStore instance;
        private static final char[] EMPTY_CHARS = {};

        private Context context = null;

        public Cursor searchUsers(boolean isLimit, String groupId, String keyword) {
            if (TextUtils.isEmpty(keyword)) {
                return queryGroupMemberCursor(isLimit, groupId);
            }

            Cursor cursor = null;
            MatrixCursor rsCursor;
            try {
                // the keyword is placed inside quoted LIKE patterns
                String quotedKeyword = keyword.replace("'", "''");
                String userId = DeviceInfo.getDeviceToken();
                AppLog.warn("TTTalkDataSet", "default language=" + Locale.getDefault().getLanguage());
                if (Locale.KOREAN.getLanguage().equals(Locale.getDefault().getLanguage())) {
                    String nameColumn = " ";
                    if (FeatureFlags.isRealNameEnabled()) {
                        nameColumn = "" + buildLikeClause("I.user_name_real", keyword);
                    }
                    if (isLimit) {
                        String sqlCmd = "SELECT U._id, U.user_id, user_name, cell_phone, email, dept_name, " +
                            "thumb_url, image_url, open_cell_phone, chatt_allow, app_install, user_state, " +
                            "G.group_id, G.state, G.member, user_sort FROM TTT_USER U INNER JOIN TTT_USER_GROUP G " +
                            "ON(U.user_id=G.user_id) WHERE group_id=? " +
                            "AND G.user_id IN (SELECT I.user_id FROM TTT_USER I WHERE user_state=1 AND ( " +
                            buildLikeClause("I.user_name", keyword) + " OR I.dept_name like '%" +
                            quotedKeyword + "%' " + nameColumn + ")) " +
                            "ORDER BY " +
                                "user_sort ASC, " +
                                "CASE WHEN U.user_id=? THEN user_name END DESC, " +
                                "CASE WHEN member=0 THEN user_name END ASC, " +
                                "CASE WHEN member>=1 THEN user_name END ASC";
                        cursor = context.getContentResolver().query(GroupUser.GROUP_USER_URI, null,
                            sqlCmd, new String[] {groupId, userId}, null);
                    }
                    else {
                        String sqlCmd = "SELECT U._id, U.user_id, user_name, cell_phone, email, dept_name, " +
                            "thumb_url, image_url, open_cell_phone, chatt_allow, app_install, user_state, " +
                            "G.group_id, G.state, G.member, user_sort FROM TTT_USER U INNER JOIN TTT_USER_GROUP G " +
                            "ON(U.user_id=G.user_id) WHERE G.group_id=? AND G.state=? " +
                            "AND G.user_id IN (SELECT I.user_id FROM TTT_USER I WHERE user_state=1 AND ( " +
                            buildLikeClause("I.user_name", keyword) + "OR I.dept_name like '%" +
                            quotedKeyword + "%' " + nameColumn + ")) " +
                            "ORDER BY " +
                                "user_sort ASC, " +
                                "CASE WHEN U.user_id=? THEN user_name END DESC, " +
                                "CASE WHEN member=0 THEN user_name END ASC, " +
                                "CASE WHEN member>=1 THEN user_name END ASC";
                        cursor = context.getContentResolver().query(GroupUser.GROUP_USER_URI, null,
                            sqlCmd, new String[] {groupId, intToText(1), userId}, null);
                    }
                }
                else {
                    String nameColumn = " ";
                    if (FeatureFlags.isRealNameEnabled()) {
                        nameColumn += ("OR user_name_real like '%" + quotedKeyword + "%'");
                    }
                    if (isLimit) {
                        String sqlCmd = "SELECT U._id, U.user_id, user_name, cell_phone, email, dept_name, " +
                            "thumb_url, image_url, open_cell_phone, chatt_allow, app_install, user_state, " +
                            "G.group_id, G.state, G.member, user_sort FROM TTT_USER U INNER JOIN TTT_USER_GROUP G " +
                            "ON(U.user_id=G.user_id) WHERE group_id=? AND user_state=1 AND (user_name like '%" +
                            quotedKeyword + "%' OR dept_name like '%" + quotedKeyword + "%' " + nameColumn + ") " +
                            "ORDER BY " +
                                "user_sort ASC, " +
                                "CASE WHEN U.user_id=? THEN user_name END DESC, " +
                                "CASE WHEN member=0 THEN user_name END ASC, " +
                                "CASE WHEN member>=1 THEN user_name END ASC";
                        cursor = context.getContentResolver().query(GroupUser.GROUP_USER_URI, null,
                            sqlCmd, new String[] {groupId, userId}, null);
                    }
                    else {
                        String sqlCmd = "SELECT U._id, U.user_id, user_name, cell_phone, email, dept_name, thumb_url, image_url, open_cell_phone, " +
                            "chatt_allow, app_install, user_state, G.group_id, G.state, G.member, user_sort FROM TTT_USER U " +
                            "INNER JOIN TTT_USER_GROUP G ON(U.user_id=G.user_id) WHERE group_id=? AND G.state=? AND user_state=1 AND (user_name like '%" +
                            quotedKeyword + "%' OR dept_name like '%" + quotedKeyword + "%' " + nameColumn + ") " +
                            "ORDER BY " +
                                "user_sort ASC, " +
                                "CASE WHEN U.user_id=? THEN user_name END DESC, " +
                                "CASE WHEN member=0 THEN user_name END ASC, " +
                                "CASE WHEN member>=1 THEN user_name END ASC";
                        cursor = context.getContentResolver().query(GroupUser.GROUP_USER_URI, null,
                            sqlCmd, new String[] {groupId, intToText(1), userId}, null);
                    }
                }
                rsCursor = new MatrixCursor(GroupInfo.PROJECTION);
                while (cursor.moveToNext()) {
                    GroupInfo.copyRow(rsCursor, cursor);
                }
            }
            finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return rsCursor;
        }

        public ArrayList<GroupInfo> queryGroupMembers(boolean isLimit, String groupId) {
            String userId = DeviceInfo.getDeviceToken();
            String sqlCmd;
            if (isLimit) {
                sqlCmd = "SELECT U._id, U.user_id, user_name, cell_phone, email, dept_name, thumb_url, image_url, open_cell_phone, " +
                    "chatt_allow, app_install, user_state, G.group_id, G.state, G.member, user_sort FROM TTT_USER U " +
                    "INNER JOIN TTT_USER_GROUP G ON(U.user_id=G.user_id) WHERE group_id=? ORDER BY " +
                    "user_sort ASC, " +
                    "CASE WHEN U.user_id=? THEN user_name END DESC, " +
                    "CASE WHEN member=0 THEN user_name END ASC, " +
                    "CASE WHEN member>=1 THEN user_name END ASC";
            }
            else {
                sqlCmd = "SELECT U._id, U.user_id, user_name, cell_phone, email, dept_name, thumb_url, image_url, open_cell_phone, " +
                    "chatt_allow, app_install, user_state, G.group_id, G.state, G.member, user_sort FROM TTT_USER U " +
                    "INNER JOIN TTT_USER_GROUP G ON(U.user_id=G.user_id) WHERE group_id=? AND user_state=1 ORDER BY " +
                    "user_sort ASC, " +
                    "CASE WHEN U.user_id=? THEN user_name END DESC, " +
                    "CASE WHEN member = 0 THEN user_name END ASC, " +
                    "CASE WHEN member>=1 THEN user_name END ASC";
            }
            Cursor cursor = null;
            ArrayList<GroupInfo> memberList = new ArrayList<>();
            try {
                cursor = context.getContentResolver().query(GroupUser.GROUP_USER_URI, null,
                    sqlCmd, new String[] {groupId, userId}, null);
                while (cursor.moveToNext()) {
                    memberList.add(TTTalkContent.fromCursor(cursor, GroupInfo.class));
                }
            }
            finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return memberList;
        }

        public ChatMember getFeed(int channel, String feedId) {
            Cursor rsCursor = null;
            if (channel == -1) return null;

            try {
                // channels 0 and 2 are sent by users, the others by channels
                if (channel == 0 || channel == 2) {
                    rsCursor = context.getContentResolver().query(ChatMember.FEED_URI, null,
                            "SELECT F._id, feed_id, sender_id, recipients, feed_type, content_type, share, title, " +
                                    "sumuptext, bookmark, F.state, likes, like, comments, reads, read, " +
                                    "event_start, event_end, event_start_date, event_end_date, event_repeat, event_allday, " +
                                    "attachments, hash_tags, create_date, update_date, U.user_name, U.thumb_url, " +
                                    "F.message, U.user_name_real " +
                                    " FROM TTT_FEED F LEFT JOIN TTT_USER U ON(F.sender_id=U.user_id) " +
                                    "WHERE feed_id=?",
                            new String[]{feedId}, null);
                }
                else {
                    rsCursor = context.getContentResolver().query(ChatMember.FEED_URI, null,
                            "SELECT F._id, feed_id, sender_id, recipients, feed_type, content_type, " +
                                    "share, title, sumuptext, bookmark, F.state, " +
                                    "likes, like, comments, reads, read, " +
                                    "event_start, event_end, event_start_date, event_end_date, event_repeat, " +
                                    "event_allday, attachments, hash_tags, create_date, update_date, " +
                                    "U.channel_name, U.thumb_url, F.message " +
                                    "FROM TTT_FEED F LEFT JOIN TTT_CHANNEL U ON(F.sender_id=U.channel_id) " +
                                    "WHERE feed_id=?",
                            new String[]{feedId}, null);
                }
                if (AppLog.fileLogEnabled) AppLog.warn("MTHINK","getFeed - rsCursor.COUNT="+rsCursor.getCount());

                if (rsCursor != null && rsCursor.moveToFirst()) {
                    return TTTalkContent.fromCursor(rsCursor, ChatMember.class);
                }
            }
            finally {
                if (rsCursor != null) {
                    rsCursor.close();
                }
            }

            return null;
        }

        public String getFeedMessage(long rowId) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(ChatMember.FEED_URI, null, "SELECT message FROM TTT_FEED " +
                    "WHERE _id=?", new String[] {Long.toString(rowId)}, null);
                if (cursor.moveToNext()) {
                    return cursor.getString(0);
                }
            }
            finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return null;
        }

        public ArrayList<ChatMember> getFeeds(boolean isAll, int max) {
            Cursor cursor = null;
            ArrayList<ChatMember> memberList;

            try {
                memberList = new ArrayList<>();
                if (isAll) {
                    cursor = context.getContentResolver().query(ChatMember.FEED_URI, null,
                            "SELECT " +
                                    "F._id, feed_id, sender_id, recipients, feed_type, content_type, " +
                                    "share, title, sumuptext, bookmark, F.state, " +
                                    "likes, like, comments, reads, read, " +
                                    "event_start, event_end, event_start_date, event_end_date, event_repeat, " +
                                    "event_allday, attachments, hash_tags, create_date, update_date, " +
                                    "U.user_name, U.thumb_url, U.user_name_real " +
                                    "FROM TTT_FEED F LEFT JOIN TTT_USER U ON(F.sender_id=U.user_id) " +
                                    "WHERE feed_type IN (?, ?) " +

                                    "UNION " +

                                    "SELECT " +
                                    "F._id, feed_id, sender_id, recipients, feed_type, content_type, " +
                                    "share, title, sumuptext, bookmark, F.state, " +
                                    "likes, like, comments, reads, read, " +
                                    "event_start, event_end, event_start_date, event_end_date, event_repeat, " +
                                    "event_allday, attachments, hash_tags, create_date, update_date, " +
                                    "U.channel_name, U.thumb_url, '' AS user_name_real " +
                                    "FROM TTT_FEED F LEFT JOIN TTT_CHANNEL U ON(F.sender_id=U.channel_id) " +
                                    "WHERE feed_type=? " +
                                    "ORDER BY create_date DESC LIMIT ?",
                            new String[]{intToText(0), intToText(2), intToText(1), intToText(max)}, null);
                }
                else {
                    cursor = context.getContentResolver().query(ChatMember.FEED_URI, null,
                            "SELECT F._id, feed_id, sender_id, recipients, feed_type, content_type, " +
                                    "share, title, sumuptext, bookmark, F.state, " +
                                    "likes, like, comments, reads, read, " +
                                    "event_start, event_end, event_start_date, event_end_date, event_repeat, " +
                                    "event_allday, attachments, hash_tags, create_date, update_date, " +
                                    "U.user_name, U.thumb_url, U.user_name_real " +
                                    "FROM TTT_FEED F LEFT JOIN TTT_USER U ON(F.sender_id=U.user_id) " +
                                    "WHERE feed_type IN (?, ?) " +
                                    "ORDER BY create_date DESC LIMIT ?",
                            new String[]{intToText(0), intToText(2), intToText(max)}, null);
                }

                while (cursor.moveToNext()) {
                    memberList.add(TTTalkContent.fromCursor(cursor, ListedChatMember.class));
                }
            }
            finally {
                if (cursor != null) cursor.close();
            }

            return memberList;
        }

        public HashMap<String, ChatMember> getFeedMap(boolean isAll, String[] feedIds) {
            Cursor cursor = null;
            HashMap<String, ChatMember> memberMap;

            try {
                memberMap = new HashMap<>();
                if (isAll) {
                    String sqlCmd = String.format("SELECT F._id, feed_id, sender_id, recipients, feed_type, content_type, " +
                        "share, title, sumuptext, bookmark, F.state, " +
                        "likes, like, comments, reads, read, " +
                        "event_start, event_end, event_start_date, event_end_date, event_repeat, " +
                        "event_allday, attachments, hash_tags, create_date, update_date, " +
                        "U.user_name, U.thumb_url, U.user_name_real " +
                        " FROM TTT_FEED F LEFT JOIN TTT_USER U ON(F.sender_id=U.user_id) " +
                        "WHERE feed_type IN (? ,?) AND feed_id IN (%s) " +
                        "UNION " +
                        "SELECT F._id, feed_id, sender_id, recipients, feed_type, content_type, " +
                        "share, title, sumuptext, bookmark, F.state, " +
                        "likes, like, comments, reads, read, " +
                        "event_start, event_end, event_start_date, event_end_date, event_repeat, " +
                        "event_allday, attachments, hash_tags, create_date, update_date, " +
                        "U.channel_name, U.thumb_url, '' AS user_name_real " +
                        "FROM TTT_FEED F LEFT JOIN TTT_CHANNEL U ON(F.sender_id=U.channel_id) " +
                        "WHERE feed_type=? AND feed_id IN (%s) " +
                        "ORDER BY create_date", quoteAndJoin(feedIds), quoteAndJoin(feedIds));
                    cursor = context.getContentResolver().query(ChatMember.FEED_URI, null, sqlCmd, new String[] {intToText(0), intToText(2), intToText(1)}, null);
                }
                else {
                    String sqlCmd = String.format("SELECT F._id, feed_id, sender_id, recipients, feed_type, content_type, " +
                        "share, title, sumuptext, bookmark, F.state, " +
                        "likes, like, comments, reads, read, " +
                        "event_start, event_end, event_start_date, event_end_date, event_repeat, " +
                        "event_allday, attachments, hash_tags, create_date, update_date, " +
                        "U.user_name, U.thumb_url, U.user_name_real " +
                        "FROM TTT_FEED F LEFT JOIN TTT_USER U ON(F.sender_id=U.user_id) " +
                        "WHERE feed_type IN (?, ?) AND feed_id IN (%s) ORDER BY create_date", quoteAndJoin(feedIds), quoteAndJoin(feedIds));
                    cursor = context.getContentResolver().query(ChatMember.FEED_URI, null, sqlCmd, new String[] {intToText(0), intToText(2)}, null);
                }

                while (cursor.moveToNext()) {
                    ChatMember record = TTTalkContent.fromCursor(cursor, ListedChatMember.class);
                    memberMap.put(record.feedId, record);
                }
            }
            finally {
                if (cursor != null) cursor.close();
            }

            return memberMap;
        }

        public ArrayList<ChatMember> getChannelFeeds(String channelId, int max) {
            Cursor cursor = null;
            ArrayList<ChatMember> memberList;
            try {
                memberList = new ArrayList<>();
                cursor = context.getContentResolver().query(ChatMember.FEED_URI, null,
                        "SELECT F._id, feed_id, sender_id, recipients, feed_type, content_type, " +
                                "share, title, sumuptext, bookmark, F.state, " +
                                "likes, like, comments, reads, read, " +
                                "event_start, event_end, event_start_date, event_end_date, event_repeat, " +
                                "event_allday, attachments, hash_tags, create_date, update_date, " +
                                "U.channel_name, U.thumb_url " +
                                "FROM TTT_FEED F LEFT JOIN TTT_CHANNEL U ON(F.sender_id=U.channel_id) " +
                                "WHERE U.channel_id=? AND feed_type=? ORDER BY create_date DESC LIMIT ?",
                        new String[] {channelId, intToText(1), intToText(max)}, null);

                while (cursor.moveToNext()) {
                    memberList.add(TTTalkContent.fromCursor(cursor, ListedChatMember.class));
                }
            }
            finally {
                if (cursor != null) cursor.close();
            }

            return memberList;
        }

        public HashMap<String, ChatMember> getChannelFeedMap(String[] channelIds) {
            Cursor cursor = null;
            HashMap<String, ChatMember> memberMap;

            try {
                memberMap = new HashMap<>();
                String sqlCmd = String.format("SELECT F._id, feed_id, sender_id, recipients, feed_type, content_type, " +
                    "share, title, sumuptext, bookmark, F.state, " +
                    "likes, like, comments, reads, read, " +
                    "event_start, event_end, event_start_date, event_end_date, event_repeat, " +
                    "event_allday, attachments, hash_tags, create_date, update_date, " +
                    "U.channel_name, U.thumb_url " +
                    "FROM TTT_FEED F LEFT JOIN TTT_CHANNEL U ON(F.sender_id=U.channel_id) " +
                    "WHERE feed_type=? AND feed_id IN (%s) ORDER BY create_date", quoteAndJoin(channelIds));
                cursor = context.getContentResolver().query(ChatMember.FEED_URI, null, sqlCmd, new String[] {intToText(1)}, null);

                while (cursor.moveToNext()) {
                    ChatMember record = TTTalkContent.fromCursor(cursor, ListedChatMember.class);
                    memberMap.put(record.feedId, record);
                }
            }
            finally {
                if (cursor != null) cursor.close();
            }

            return memberMap;
        }

        public HashMap<String, ChatMember> getSenderFeedMap(String senderId, String[] feedIds) {
            Cursor cursor = null;
            HashMap<String, ChatMember> memberMap;

            try {
                memberMap = new HashMap<>();
                String sqlCmd = String.format("SELECT F._id, feed_id, sender_id, recipients, feed_type, content_type, " +
                    "share, title, sumuptext, bookmark, F.state, " +
                    "likes, like, comments, reads, read, " +
                    "event_start, event_end, event_start_date, event_end_date, event_repeat, " +
                    "event_allday, attachments, hash_tags, create_date, update_date, " +
                    "U.user_name, U.thumb_url, U.user_name_real " +
                    "FROM TTT_FEED F LEFT JOIN TTT_USER U ON(F.sender_id=U.user_id) " +
                    "WHERE sender_id=? AND feed_id IN (%s)" +
                    "ORDER BY create_date DESC", quoteAndJoin(feedIds));
                cursor = context.getContentResolver().query(ChatMember.FEED_URI, null, sqlCmd, new String[] {senderId}, null);

                while (cursor.moveToNext()) {
                    ChatMember record = TTTalkContent.fromCursor(cursor, ListedChatMember.class);
                    memberMap.put(record.feedId, record);
                }
            }
            finally {
                if (cursor != null) cursor.close();
            }

            return memberMap;
        }

        public ArrayList<Notification2> getNotifications(OnToggleListener listener) {
            Cursor cursor = null;
            ArrayList<Notification2> memberList;

            try {
                memberList = new ArrayList<>();
                boolean isNew = false;
                cursor = context.getContentResolver().query(Notification2.CONTENT_URI_NOTIFICATION,
                    null,
                    "SELECT N._id, push_id, push_state, sender_id, N.type, N.state, read, create_date, id_key, message, U.user_name, U.thumb_url, (CASE WHEN N.state=1 THEN 0 ELSE 1 END) as stateOrder FROM TTT_NOTIFICATION N " +
                        "LEFT OUTER JOIN TTT_USER U ON(N.sender_id=U.user_id) WHERE N.type!=? " +

                        "UNION " +

                        "SELECT N._id, push_id, push_state, sender_id, N.type, N.state, read, create_date, id_key, message, U.channel_name, U.thumb_url, (CASE WHEN N.state=1 THEN 0 ELSE 1 END) as stateOrder FROM TTT_NOTIFICATION N " +
                        "LEFT OUTER JOIN TTT_CHANNEL U ON(N.sender_id=U.channel_id) WHERE N.type=? " +

                        "ORDER BY stateOrder ASC, create_date DESC",
                    new String[]{intToText(2), intToText(2)}, null);
                while (cursor.moveToNext()) {
                    Notification2 record = TTTalkContent.fromCursor(cursor, Notification2.class);
                    // the listener is told only once, at the first record with state 1
                    if (!isNew && record.state == 1) {
                        if (listener != null) {
                            listener.onResult(true);
                        }
                        isNew = true;
                    }
                    memberList.add(record);
                }
            }
            finally {
                if (cursor != null) cursor.close();
            }

            return memberList;
        }

        public Notification2 getNotification(int type, int state, String idKey) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(Notification.NOTIFICATION_URI,
                    null,
                    "SELECT _id, push_id, push_state, sender_id, type, state, read, create_date, id_key FROM TTT_NOTIFICATION WHERE type==? AND state=? AND id_key=?",
                    new String[] {intToText(type), intToText(state), idKey}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    Notification2 record = new Notification2();
                    record.rowId = cursor.getLong(0);
                    record.notificationId = cursor.getString(1);
                    record.kind = cursor.getInt(2);
                    record.senderId = cursor.getString(3);
                    record.notificationType = cursor.getInt(4);
                    record.read = cursor.getInt(5) == 1;
                    record.idKey = cursor.getString(6);
                    return record;
                }
            }
            finally {
                if (cursor != null) cursor.close();
            }
            return null;
        }
    }

    public interface OnToggleListener {
        void onResult(boolean state);
    }
}
