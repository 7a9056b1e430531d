package com.lorsatix.mthink.store;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.JsonReader;
import android.util.JsonToken;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.UploadListener;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONObject;

public abstract class TTTalkContent {

    public static class EmptyRecord {}

    public static final Uri CONTENT_URI = Uri.parse("content://com.lorsatix.mthink.eumc.store.provider");
    public static final long toLong(long time2) {return Long.valueOf(DATE_FORMAT.format(new Date(time2)));}

    public long id = -1;
    public Uri contentUri = null;
    private Uri ownUri = null;
    public int state = -1;

    /** Builds a content object from the cursor row; chat messages are created by their content type (column 5). */
    public static <T extends TTTalkContent> T fromCursor(Cursor cursor, Class<T> clazz)
    {
            try {
                if(clazz.equals(ChatMessage.class)){
                    ChatMessage newInstance = ChatMessage.create(cursor.getInt(5));
                    newInstance.id = cursor.getLong(0);
                    newInstance.fromCursor(cursor);
                    return (T)newInstance;
                }else {
                    TTTalkContent newInstance = clazz.newInstance();
                    newInstance.id = cursor.getLong(0);
                    return newInstance.fromCursor(cursor);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
            return null;
    }
    private TTTalkContent(){}

    public Uri insert(Context context){
        if(isSaved())throw new UnsupportedOperationException();
        ContentResolver cr = context.getContentResolver();
        android.net.Uri newUri = cr.insert(contentUri, toContentValues());
        id = Long.parseLong(newUri.getPathSegments().get(1));
        return newUri;
    }
    public boolean isSaved(){
        return id != -1;
    }
    public Uri getOwnUri(){
        if(ownUri == null){
            ownUri = ContentUris.withAppendedId(contentUri, id);
        }
        return ownUri;
    }
    public int update(Context context, ContentValues cv){
        if(!isSaved())throw new UnsupportedOperationException();
        ContentResolver cr = context.getContentResolver();
        int retVal = cr.update(getOwnUri(), cv, null, null);
        return retVal;
    }
    public int delete(Context context){
        if(!isSaved())throw new UnsupportedOperationException();
        ContentResolver cr = context.getContentResolver();
        return cr.delete(getOwnUri(), null, null);
    }

    public abstract <T extends TTTalkContent> T fromCursor(Cursor cursor);

    public abstract ContentValues toContentValues();

    public interface Alarmable {}

    public interface Countable {}
    public interface Dated {}
    public interface Cell {}
    public static boolean hasNonNullValue(JsonReader reader) throws IOException {
        try {
            return reader.peek() != JsonToken.NULL;
        } catch (IOException e) {
            throw e;
        }
    }
    public static final SimpleDateFormat DATE_FORMAT =
            new SimpleDateFormat("");
    public interface Selectable{}
    public interface Marker2{}

    public static class ApiItem implements Marker2
    {

        public int minorCode;
        public String minorName;

        public ApiItem fromJson(JSONObject item){

            try
            {
                minorCode = item.optInt("minorCode", 0);
                minorName = item.optString("minorName");

                return this;
            }
            catch (Exception e)
            {
                AppLog.warn("MTHINK", "toRestore - Exception=" + e.getMessage(), e);
            }

            return null;

        }
    }

    /** Chat message that carries a file and tracks its transfer progress. */
    public abstract static class TransferableMessage extends TTTalkContent.ChatMessage {
        public int fileSize;
        public String fileName;
        protected int progress;

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public int getProgress() {
            return progress;
        }

        public abstract void upload(Context context, int mode, String path, UploadListener listener);

        public abstract String getLocalPath();
    }

    public static final class ChatTextMessage extends TTTalkContent.ChatMessage
    {
        public String text;
        public CharSequence charText;
        @Override
        public void setContentText(String msg){
            text = msg;
        }
        @Override
        public String toFullJson()
        {
            return text;
        }
        @Override
        public String toRemoteJson()
        {
            return text;
        }
        @Override
        public String getSummary()
        {
            return text;
        }
    }

    /** Queries the content provider and caches groups. */
    public static class ContentManager {
        private static ContentManager instance;
        private static final char[] CHARS = {};
        private Context context = null;
        private ConcurrentHashMap<String, UserInfo> userCache = new ConcurrentHashMap<>();
        private ConcurrentHashMap<String, GroupSummary> groupCache = new ConcurrentHashMap<>();
        private ConcurrentHashMap<String, Boolean> flagCache = new ConcurrentHashMap<>();

        private ContentManager() {
            context = TTTalkApplication.appContext;
        }

        /** Joins the values as a comma separated list of quoted strings. */
        private static String quoteArray(String[] values) {
            StringBuffer buffer = new StringBuffer();
            int last = values.length - 1;
            for (int i = 0; i < values.length; i++) {
                buffer.append("'");
                buffer.append(values[i]);
                buffer.append("'");
                if (i != last) {
                    buffer.append(", ");
                }
            }
            return buffer.toString();
        }

        /** Joins the values as a comma separated list of quoted strings. */
        private static String quoteList(ArrayList<String> values) {
            StringBuffer buffer = new StringBuffer();
            int last = values.size() - 1;
            for (int i = 0; i < values.size(); i++) {
                buffer.append("'");
                buffer.append(values.get(i));
                buffer.append("'");
                if (i != last) {
                    buffer.append(", ");
                }
            }
            return buffer.toString();
        }

        public static ContentManager getInstance() {
            if (instance == null) {
                instance = new ContentManager();
            }
            return instance;
        }

        /** Builds the WHERE clause fragment that matches the keyword against the column. */
        private String buildSearchClause(String column, String keyword) {
            boolean special = isPatternChar(keyword.charAt(0));
            Integer one = 1;
            if (special) {
                StringBuffer buffer = new StringBuffer();
                int length = keyword.length();
                if (length != 1) {
                    if (length != 2) {
                        if (length != 3) {
                            char first = keyword.charAt(0);
                            char second = keyword.charAt(1);
                            char third = keyword.charAt(2);
                            char fourth = keyword.charAt(3);
                            buffer.append("(");
                            buffer.append(String.format("",
                                    column, one, String.valueOf(first)));
                            buffer.append(String.format("",
                                    column, Integer.valueOf(2), String.valueOf(second)));
                            buffer.append(String.format("",
                                    column, Integer.valueOf(3), String.valueOf(third)));
                            buffer.append(String.format("",
                                    column, Integer.valueOf(4), String.valueOf(fourth)));
                            buffer.append(") ");
                        } else {
                            char first = keyword.charAt(0);
                            char second = keyword.charAt(1);
                            char third = keyword.charAt(2);
                            buffer.append("(");
                            buffer.append(String.format("",
                                    column, one, String.valueOf(first)));
                            buffer.append(String.format("",
                                    column, Integer.valueOf(2), String.valueOf(second)));
                            buffer.append(String.format("",
                                    column, Integer.valueOf(3), String.valueOf(third)));
                            buffer.append("");
                            buffer.append("(");
                            buffer.append(String.format("",
                                    column, Integer.valueOf(2), String.valueOf(first)));
                            buffer.append(String.format("",
                                    column, Integer.valueOf(3), String.valueOf(second)));
                            buffer.append(String.format("",
                                    column, Integer.valueOf(4), String.valueOf(third)));
                            buffer.append(") ");
                        }
                    } else {
                        char first = keyword.charAt(0);
                        char second = keyword.charAt(1);
                        buffer.append("(");
                        buffer.append(String.format("",
                                column, one, String.valueOf(first)));
                        buffer.append(String.format("",
                                column, Integer.valueOf(2), String.valueOf(second)));
                        buffer.append("");
                        buffer.append("(");
                        buffer.append(String.format("",
                                column, Integer.valueOf(2), String.valueOf(first)));
                        buffer.append(String.format("",
                                column, Integer.valueOf(3), String.valueOf(second)));
                        buffer.append("");
                        buffer.append("(");
                        buffer.append(String.format("",
                                column, Integer.valueOf(3), String.valueOf(first)));
                        buffer.append(String.format("",
                                column, Integer.valueOf(4), String.valueOf(second)));
                        buffer.append(") ");
                    }
                } else {
                    char first = keyword.charAt(0);
                    buffer.append("(");
                    buffer.append(String.format("",
                            column, one, String.valueOf(first)));
                    buffer.append(String.format("",
                            column, Integer.valueOf(2), String.valueOf(first)));
                    buffer.append(String.format("",
                            column, Integer.valueOf(3), String.valueOf(first)));
                    buffer.append(String.format("",
                            column, Integer.valueOf(4), String.valueOf(first)));
                    buffer.append(") ");
                }
                return buffer.toString();
            }
            return column + " like '%" + keyword.replace("'", "''") + "%' ";
        }

        public GroupSummary getGroup(String groupId) {
            if (groupCache.containsKey(groupId)) {
                return groupCache.get(groupId);
            }
            Cursor cursor = null;
            GroupSummary group;
            try {
                cursor = context.getContentResolver()
                        .query(GroupSummary.groupUri, null,
                        "SELECT _id, group_id, group_name, group_type, group_order, group_color, thumb_url, image_url, group_chat, member_count, leaderYn FROM TTT_GROUP WHERE group_id=?",
                        new String[]{String.valueOf(groupId)}, null);
                if (cursor == null || !cursor.moveToFirst()) {
                    return null;
                }
                group = TTTalkContent.fromCursor(cursor, GroupSummary.class);
                groupCache.put(groupId, group);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return group;
        }

        /** Returns the alarm settings of the group, or new defaults when none are stored. */
        public ChannelInfo getGroupAlarm(String groupId) {
            Cursor cursor = null;
            ChannelInfo alarm;
            try {
                cursor = context.getContentResolver()
                        .query(ChannelInfo.alarmUri, null,
                        "SELECT _id, groupId, notification, ringtone FROM TTT_GROUP_ALARM WHERE groupId=?",
                        new String[]{groupId}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    return TTTalkContent.fromCursor(cursor, ChannelInfo.class);
                }
                alarm = new ChannelInfo();
                alarm.groupId = groupId;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return alarm;
        }

        public ArrayList<GroupInfo> getGroupMembers(String groupId) {
            String myId = AppConfig.DeviceInfo.getDeviceToken();
            ArrayList<GroupInfo> list = new ArrayList<>();
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver()
                        .query(Feed.feedUri, null,
                        "SELECT U._id, U.user_id, user_name, cell_phone, email, dept_name, thumb_url, image_url, open_cell_phone, chatt_allow, app_install, user_state, G.group_id, G.state, G.member, user_sort FROM TTT_USER U INNER JOIN TTT_USER_GROUP G ON(U.user_id=G.user_id) WHERE group_id=? AND G.state=? AND user_state=1 ORDER BY user_sort ASC, CASE WHEN U.user_id=? THEN user_name END DESC, CASE WHEN member=0 THEN user_name END ASC, CASE WHEN member>=1 THEN user_name END ASC",
                        new String[]{groupId, intToString(1), myId}, null);
                while (cursor != null && cursor.moveToNext()) {
                    list.add(TTTalkContent.fromCursor(cursor, GroupInfo.class));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return list;
        }

        public int getGroupMemberCount(String groupId) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver()
                        .query(UserGroup.userGroupUri, null, "SELECT COUNT(_id) FROM TTT_USER_GROUP WHERE group_id=?", new String[]{groupId},
                        null);
                if (cursor == null || !cursor.moveToFirst()) {
                    return 0;
                }
                return cursor.getInt(0);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        /** Returns the oldest message of the topic. */
        public ChatMessage getFirstMessage(String topic) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver()
                        .query(ChatMessage.chattUri, null,
                        "SELECT _id, topic, msg_id, sender_id, msg_type, content_type, content, msg_time, msg_state, count, msg_read FROM TTT_CHATT WHERE topic=? AND msg_type=?ORDER BY msg_time ASC LIMIT 1",
                        new String[]{topic, intToString(1)}, null);
                if (cursor == null || !cursor.moveToFirst()) {
                    return null;
                }
                return TTTalkContent.fromCursor(cursor, ChatMessage.class);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        /** Returns the active users other than the given one. */
        public Cursor getUsersExcept(String userId) {
            return context.getContentResolver()
                    .query(UserInfo.contentUri, null,
                    "SELECT _id, user_id, user_name, cell_phone, email, dept_name, thumb_url, image_url, open_cell_phone, chatt_allow, app_install, user_state, user_sort, user_name_real FROM TTT_USER WHERE user_id != ? AND user_state=1 ORDER BY user_sort ASC, user_name ASC",
                    new String[]{userId}, null);
        }

        /** Returns the chat rooms whose latest matching message contains the keyword. */
        public Cursor searchChatRooms(String keyword) {
            String query = "SELECT v._id as _id, a.topic, a.type, a.members, a.create_date, a.update_date, v.content_type, v.content, v.reg_datetime FROM TTT_CHATT_ROOM a INNER JOIN (SELECT b._id, b.topic, b.content_type, b.content, b.msg_time as reg_datetime FROM TTT_CHATT b, (SELECT topic, MAX(msg_time) as reg_datetime FROM TTT_CHATT WHERE content_type=? AND msg_state=? AND content like ? group by topic) c WHERE b.topic=c.topic AND b.msg_time=c.reg_datetime) v ON(a.topic=v.topic) ORDER BY v.reg_datetime desc";
            String pattern = "%" + keyword + "%";
            return context.getContentResolver().query(ChatMessage.chattUri, null, query, new String[]{String.valueOf(1), intToString(1), pattern}, null);
        }

        /** Returns the feeds with an event whose sender name or text contains the keyword. */
        public Cursor searchEvents(String keyword) {
            String query = "SELECT F1._id as _id, feed_id, sender_id, recipients, F1.feed_type, content_type, share, title, sumuptext, bookmark, F1.state, likes, like, comments, reads, read, event_start, event_end, event_start_date, event_end_date, event_repeat, event_allday, attachments, hash_tags, create_date, update_date, U1.user_name, U1.thumb_url, U1.user_name_real FROM TTT_FEED F1 LEFT JOIN TTT_USER U1 ON(F1.sender_id=U1.user_id) WHERE F1.feed_type IN (?, ?) AND F1.state=? AND event_start != 0 AND (U1.user_name like ? OR F1.sumuptext like ?) ORDER BY event_start DESC";
            String pattern = "%" + keyword + "%";
            return context.getContentResolver().query(Feed.feedUri, null, query, new String[]{intToString(0), intToString(2), intToString(0), pattern, pattern}, null);
        }

        /** Returns the user and channel feeds whose sender, title or text contains the keyword. */
        public Cursor searchFeeds(String keyword) {
            String query = "SELECT F1._id as _id, feed_id, sender_id, recipients, F1.feed_type, content_type, share, title, sumuptext, bookmark, F1.state, likes, like, comments, reads, read, event_start, event_end, event_start_date, event_end_date, event_repeat, event_allday, attachments, hash_tags, create_date, update_date, U1.user_name, U1.thumb_url, U1.user_name_real FROM TTT_FEED F1 LEFT JOIN TTT_USER U1 ON(F1.sender_id=U1.user_id) WHERE F1.feed_type IN (?, ?) AND F1.state=? AND (U1.user_name like ? OR F1.sumuptext like ?) UNION SELECT F2._id as _id, feed_id, sender_id, recipients, F2.feed_type, content_type, share, title, sumuptext, bookmark, F2.state, likes, like, comments, reads, read, event_start, event_end, event_start_date, event_end_date, event_repeat, event_allday, attachments, hash_tags, create_date, update_date, U2.channel_name, U2.thumb_url, '' AS user_name_real FROM TTT_FEED F2 LEFT JOIN TTT_CHANNEL U2 ON(F2.sender_id=U2.channel_id) WHERE F2.feed_type=? AND (U2.channel_name like ? OR F2.title like ? OR F2.sumuptext like ?) ORDER BY create_date DESC";
            String pattern = "%" + keyword + "%";
            return context.getContentResolver().query(Feed.feedUri, null, query, new String[]{intToString(0), intToString(2), intToString(0), pattern, pattern, intToString(1), pattern, pattern, pattern}, null);
        }
    }
}
