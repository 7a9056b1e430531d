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
import android.text.TextUtils;
import java.util.Collections;
import java.util.HashSet;
import org.json.JSONArray;
import java.util.HashMap;
import java.util.Locale;
import android.database.MatrixCursor;
import com.lorsatix.mthink.device.AppConfig.DeviceInfo;
import com.lorsatix.mthink.device.AppConfig.FeatureFlags;
import android.content.ContentProviderOperation;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import java.util.Calendar;
import java.util.Comparator;
import org.json.JSONException;
import com.lorsatix.mthink.settings.UserSettings;
import com.lorsatix.mthink.util.TaskExecutor;
import android.content.res.Resources;
import android.text.Spanned;
import android.util.Pair;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.settings.AppSettings;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import com.lorsatix.mthink.common.ChannelHolder;
import com.lorsatix.mthink.response.FeedPostParser;
import com.lorsatix.mthink.response.FeedResponse;
import com.lorsatix.mthink.common.FileLoader;
import com.lorsatix.mthink.net.MultipartUploader;
import com.lorsatix.mthink.net.ServerApi;
import java.io.File;
import java.util.Set;
import com.lorsatix.mthink.common.ImageViewer;
import java.util.List;
import com.lorsatix.mthink.ui.hashtag.TagParser;
import java.util.StringTokenizer;
import com.lorsatix.mthink.common.NotificationController;
import java.io.Serializable;
import java.util.Iterator;

public abstract class TTTalkContent {

    public static class EmptyRecord {}

    public static final Uri CONTENT_URI = Uri.parse("content://com.lorsatix.mthink.eumc.store.provider");
    public static final long toLong(long time2) {return Long.valueOf(DATE_FORMAT.format(new Date(time2)));}
    public Uri contentUri = null;
    private Uri ownUri = null;
    /**
     * -1 means no row has been read into this object yet. FeedRow and FeedComment set it from
     * column 0 when restored.
     */
    public long rowId = -1L;
    public int syncState = -1;

    /** Builds a content object from the cursor row; chat messages are created by their content type (column 5). */
    public static <T extends TTTalkContent> T fromCursor(Cursor cursor, Class<T> clazz)
    {
            try {
                if(clazz.equals(ChatMessage.class)){
                    ChatMessage newInstance = ChatMessage.create(cursor.getInt(5));
                    newInstance.rowId = cursor.getLong(0);
                    newInstance.fromCursor(cursor);
                    return (T)newInstance;
                }else {
                    TTTalkContent newInstance = clazz.newInstance();
                    newInstance.rowId = cursor.getLong(0);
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
        rowId = Long.parseLong(newUri.getPathSegments().get(1));
        return newUri;
    }
    public boolean isSaved(){
        return rowId != -1;
    }
    public Uri getOwnUri(){
        if(ownUri == null){
            ownUri = ContentUris.withAppendedId(contentUri, rowId);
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

    public static boolean isArrayStart(JsonReader reader) throws IOException {
        return reader.peek() == JsonToken.BEGIN_ARRAY;
    }

    /**
     * SimpleDateFormat is not thread-safe. Callers on different threads must not use this shared
     * instance at the same time.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");
    public interface Selectable{}
    public interface Marker2{}
    public static class ApiItem implements Marker2 {

        public int minorCode;
        public String minorName;

        /**
         * The opt calls do not throw on missing keys, so null is returned only after an exception,
         * such as a null jsonObj.
         */
        public ApiItem fromJson(JSONObject jsonObj) {
            try {
                minorCode = jsonObj.optInt("minorCode", 0);
                minorName = jsonObj.optString("minorName");

            } catch (Exception e) {
                AppLog.warn("MTHINK", "toRestore - Exception=" + e.getMessage(), e);
                jsonObj = null;
            }

            return jsonObj != null ? this : null;
        }


    }

    public static abstract class ChatUploadMessage extends ChatMessage {

        protected int level;

        public int count2;
        public String label;

        public void setLevel(final int level) {
            this.level = level;
        }

        public int getLevel() {
            return this.level;
        }

        public abstract void execute(Context context, final int vltype, final String range, final UploadListener listener);

        public abstract String getTitle();
        public int number;
        public int count;
    }
    public static final class ChatTextMessage extends ChatMessage {

        public CharSequence charText;

        public String text;

        @Override
        public void setContentText(String contentText) {
            this.text = contentText;
        }

        @Override
        public String toFullJson() {
            return this.text;
        }

        @Override
        public String toRemoteJson() {
            return this.text;
        }

        @Override
        public String getSummary() {
            return this.text;
        }

    }


    public static class ChannelStore {
        private static final char[] EMPTY_CHARS = new char[]{};

        private Context context = null;
        private static ChannelStore instance = null;
        private ConcurrentHashMap<String, UserInfo> userCache = new ConcurrentHashMap<String, UserInfo>();
        private ConcurrentHashMap<String, GroupSummary> groupCache = new ConcurrentHashMap<String, GroupSummary>();

        private ConcurrentHashMap<String, Boolean> flagCache = new ConcurrentHashMap<String, Boolean>();

        public UserInfo findUser(String userId) {
            if(userCache.containsKey(userId))
                return userCache.get(userId);

            UserInfo owner = null;
            Cursor cursor = null;			
            try {				
                cursor = context.getContentResolver().query(UserInfo.CONTENT_URI, null,
                                    "SELECT _id, user_id, user_name, cell_phone, email, dept_name, thumb_url, image_url, open_cell_phone, chatt_allow, app_install, user_state, user_sort, user_name_real FROM TTT_USER WHERE user_id=?",
                                    new String[]{ userId }, null);
                if(cursor != null && cursor.moveToFirst()) {
                    if((owner = TTTalkContent.fromCursor(cursor, UserInfo.class)) == null)
                        return null;

                    userCache.put(userId, owner);
                }

                return owner;
            }
            finally {
                if(cursor != null)
                    cursor.close();
            }
        }

        public boolean isCommentEnabled(String channelId) {
            if(flagCache.containsKey(channelId))
                return flagCache.get(channelId);

            Cursor cursor = null;

            boolean bResult = true;

            try {
                cursor = context.getContentResolver().query(Attachment.CONTENT_URI, null, 
                                       "SELECT enable_cmnt FROM TTT_CHANNEL WHERE channel_id=?", new String[] { channelId }, null);

                if(cursor != null && cursor.moveToFirst()) {
                    bResult = cursor.getInt(0) == 1;
                    flagCache.put(channelId, bResult);
                }
                else
                    bResult = true;

                return bResult;
            }
            finally {
                if(cursor != null)
                    cursor.close();
            }
        }

        public ArrayList<ChatMessage> loadAllChatMessages(String topic) {
            if(AppLog.fileLogEnabled)
                AppLog.debug("TTTalkDataSet", "loadChattMessage - all message");

            Cursor rsCursor = null;
            try {			
                ArrayList<ChatMessage> items = new ArrayList<ChatMessage>();
                rsCursor = context.getContentResolver().query(ChatMessage.chattUri, null, 
                        "SELECT C._id, topic, C.msg_id, C.sender_id, U.user_name, U.thumb_url, msg_type, content_type, content, msg_time, msg_state, count, msg_read FROM TTT_CHATT C LEFT OUTER JOIN TTT_USER U ON(C.sender_id=U.user_id) WHERE topic=? AND msg_state=?ORDER BY msg_time",
                        new String[] { topic, intToText(1) }, null);
                while(rsCursor.moveToNext()) {
                    ChatMessage row = ChatMessage.create(rsCursor.getInt(7));

                    row.rowId = rsCursor.getLong(0);
                    row.topic = rsCursor.getString(1);
                    row.messageId = rsCursor.getString(2);
                    row.senderId = rsCursor.getString(3);
                    row.cachedText = rsCursor.getString(4);
                    row.tag = rsCursor.getString(5);
                    row.msgType = rsCursor.getInt(6);
                    row.contentType = rsCursor.getInt(7);
                    row.msgTime = rsCursor.getLong(9);
                    row.msgState = rsCursor.getInt(10);
                    row.count = rsCursor.getInt(11);
                    row.read = rsCursor.getInt(12) == 1;					

                    row.setContentText(rsCursor.getString(8));

                    if(containsMessage(items, row.rowId)) {
                        if(AppLog.fileLogEnabled)
                            AppLog.warn("TTTalkDataSet", "loadChattMessages - Already Exist message=" + rsCursor.getString(8));
                    }
                    else
                        items.add(row);
                }

                if(AppLog.fileLogEnabled)
                    AppLog.info("TTTalkDataSet", "loadChattSearch - rsCursor count=[" + rsCursor.getCount() + "]");

                return items;
            }
            finally {
                rsCursor.close();
            }
        }

        public ArrayList<Feed> getFeedsOfChannel(String channelId) {
            Cursor cursor = null;
            try {
                ArrayList<Feed> items = new ArrayList<Feed>();
                cursor = context.getContentResolver().query(Feed.FEED_URI, null, 
                        "SELECT F._id, feed_id, sender_id, recipients, feed_type, content_type, share, title, sumuptext, bookmark, F.state, likes, like, comments, reads, read, event_start, event_end, event_start_date, event_end_date, event_repeat, event_allday, attachments, hash_tags, create_date, update_date, U.channel_name, U.thumb_url FROM TTT_FEED F LEFT JOIN TTT_CHANNEL U ON(F.sender_id=U.channel_id) WHERE U.channel_id=? AND feed_type=? ",
                        new String[] { channelId, intToText(1) }, null);
                while(cursor.moveToNext())
                    items.add(TTTalkContent.fromCursor(cursor, FeedRow.class));

                return items;					
            }
            finally {
                if(cursor != null)
                    cursor.close();
            }
        }

        public ArrayList<FeedComment> getCommentsOfFeed(String feedId) {
            Cursor cursor = null;

            try {
                ArrayList<FeedComment> items = new ArrayList<FeedComment>();
                cursor = context.getContentResolver().query(FeedComment.CONTENT_URI, null,
                        "SELECT C._id, feed_id, comment_id, sender_id, state, comment, attachments, create_date, update_date, temporary, U.user_name, U.thumb_url, U.user_name_real FROM TTT_FEED_COMMENT C LEFT JOIN TTT_USER U ON(C.sender_id=U.user_id) WHERE feed_id=? ORDER BY create_date ASC",
                        new String[] { feedId }, null);
                while(cursor.moveToNext())
                    items.add(TTTalkContent.fromCursor(cursor, FeedComment.class));

                return items;
            }
            finally {
                if(cursor != null)
                    cursor.close();
            }
        }

        public ArrayList<Long> getActiveCommentIds(String feedId) {
            Cursor cursor = null;
            try {
                ArrayList<Long> items = new ArrayList<Long>();
                cursor = context.getContentResolver().query(FeedComment.CONTENT_URI, null, 
                        "SELECT _id FROM TTT_FEED_COMMENT WHERE feed_id=? AND state=?", new String[] { feedId, Long.toString(1) }, null);
                while(cursor.moveToNext())
                    items.add(cursor.getLong(0));

                return items;
            }
            finally {
                if(cursor != null)
                    cursor.close();
            }
        }

        public ArrayList<Feed> getEventFeeds(String otherUser) {
            Cursor cursor = null;
            try {
                ArrayList<Feed> items = new ArrayList<Feed>();
                cursor = context.getContentResolver().query(Feed.FEED_URI, null,
                        "SELECT F._id, feed_id, sender_id, recipients, feed_type, content_type, share, title, sumuptext, bookmark, state, likes, like, comments, reads, read, event_start, event_end, event_start_date, event_end_date, event_repeat, event_allday, attachments, hash_tags, create_date, update_date, U.user_name, U.thumb_url, U.user_name_real FROM TTT_FEED F LEFT JOIN TTT_USER U ON(F.sender_id=U.user_id) WHERE event_start != 0 AND state=? ORDER BY create_date ASC",
                                 new String[] { intToText(0) }, null);
                while(cursor.moveToNext()) {
                    Feed source = TTTalkContent.fromCursor(cursor, FeedRow.class);
                    if(otherUser != null) {							
                        if(source.hasRecipient(otherUser))
                            items.add(source);
                    }
                    else
                        items.add(source);
                }					
                return items;
            }
            finally {
                if(cursor != null)
                    cursor.close();
            }
        }

        public ArrayList<Feed> getUnreadFeeds(String currentUser) {
            Cursor cursor = null;
            ArrayList<Feed> items = null;

            try {
                items = new ArrayList<Feed>();
                cursor = context.getContentResolver().query(Feed.FEED_URI, null,
                        "SELECT F._id, feed_id, sender_id, recipients, feed_type, content_type, share, title, sumuptext, bookmark, F.state, likes, like, comments, reads, read, event_start, event_end, event_start_date, event_end_date, event_repeat, event_allday, attachments, hash_tags, create_date, update_date, U.user_name, U.thumb_url, U.user_name_real FROM TTT_FEED F LEFT JOIN TTT_USER U ON(F.sender_id=U.user_id) WHERE feed_type IN (0, 2) AND read=0 AND bookmark=0 AND sender_id != ? UNION SELECT F._id, feed_id, sender_id, recipients, feed_type, content_type, share, title, sumuptext, bookmark, F.state, likes, like, comments, reads, read, event_start, event_end, event_start_date, event_end_date, event_repeat, event_allday, attachments, hash_tags, create_date, update_date, U.channel_name, U.thumb_url, '' AS user_name_real FROM TTT_FEED F LEFT JOIN TTT_CHANNEL U ON(F.sender_id=U.channel_id) WHERE feed_type=1 AND read=0 AND bookmark=0 ORDER BY create_date DESC",
                        new String[] { currentUser }, null);

                while(cursor.moveToNext())
                    items.add(TTTalkContent.fromCursor(cursor, FeedRow.class));

                return items;
            }
            finally {
                if(cursor != null)
                    cursor.close();
            }
        }

        public void evictGroup(String groupId) {
            if(groupId == null)
                return;

            if(groupCache.containsKey(groupId))
                groupCache.remove(groupId);
        }

        public void evictFlag(String channelId) {
            if(channelId == null)
                return;

            if(flagCache.containsKey(channelId))
                flagCache.remove(channelId);
        }

        public void evictUser(String userId) {
            if(userId == null)
                return;

            if(userCache.containsKey(userId))
                userCache.remove(userId);
        }

        public ArrayList<UserInfo> getActiveUsers() {
            Cursor cursor = null;
            try {
                ArrayList<UserInfo> items = new ArrayList<UserInfo>();
                cursor = context.getContentResolver().query(UserInfo.CONTENT_URI, null,
                        "SELECT _id, user_id, user_name, cell_phone, email, dept_name, thumb_url, image_url, open_cell_phone, chatt_allow, app_install, user_state, user_sort, user_name_real FROM TTT_USER WHERE user_state=1 AND email IS NOT NULL ORDER BY user_sort ASC, user_name ASC",
                        null, null);
                while(cursor.moveToNext()) {
                    items.add(TTTalkContent.fromCursor(cursor, UserInfo.class));
                }

                return items;
            }
            finally {
                if(cursor != null)
                    cursor.close();
            }		
        }

        // the user matching the given id is sorted first
        public Cursor getSelfSortedUsers() {
            String deviceToken = AppConfig.DeviceInfo.getUserId();
            return context.getContentResolver().query(UserInfo.CONTENT_URI, null,
                    "SELECT _id, user_id, user_name, cell_phone, email, dept_name, thumb_url, image_url, open_cell_phone, chatt_allow, app_install, user_state, user_sort, user_name_real FROM TTT_USER WHERE user_state=1 ORDER BY CASE WHEN user_id=? THEN 1 ELSE 2 END, user_sort ASC, user_name ASC",
                    new String[] { deviceToken }, null);
        }

        public ArrayList<Channel> getChannels() {
            Cursor cursor = null;

            try {
                ArrayList<Channel> items = new ArrayList<Channel>();
                cursor = context.getContentResolver().query(Channel.CONTENT_URI, null,
                        "SELECT _id, channel_id, channel_name, thumb_url, image_url, type, state, channel_order, subscribed, enable_cmnt FROM TTT_CHANNEL WHERE NOT(type=? AND subscribed=?) AND state!=? ORDER BY channel_order ASC, channel_name ASC",
                        new String[] { intToText(30), intToText(0), intToText(2) }, null);

                while (cursor.moveToNext()) {
                    items.add(TTTalkContent.fromCursor(cursor, Channel.class));
                }
                Collections.sort(items, new Channel());				

                return items;
            }
            finally {
                if(cursor != null)
                    cursor.close();
            }
        }

        public boolean hasPushId(String pushId) {
            boolean bResult = false;
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(ChatMessage.chattUri, null,
                        "SELECT push_id FROM TTT_NOTIFICATION WHERE push_id=?", new String[] { pushId }, null);
                if(cursor != null && cursor.moveToFirst())
                    bResult = true;

                return bResult;
            }
            finally {
                if(cursor != null)
                    cursor.close();
            }
        }

        public Attachment findUserGroup(String userId, String groupId) {
            Cursor cursor = null;		
            try {
                cursor = context.getContentResolver().query(Attachment.CONTENT_URI, null,
                                            "SELECT _id, group_id, user_id, state, member FROM TTT_USER_GROUP WHERE user_id=? AND group_id=?",
                                            new String[] { userId, groupId }, null);
                if(cursor != null && cursor.moveToFirst())
                    return TTTalkContent.fromCursor(cursor, Attachment.class);
                else
                    return null;
            }
            finally {
                if(cursor != null)
                    cursor.close();
            }	
        }

        public boolean hasUser(String senderId) {
            boolean bResult = false;
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(UserInfo.CONTENT_URI, null,
                        "SELECT _id FROM TTT_USER WHERE user_id=?", new String[] { senderId }, null);
                if(cursor != null && cursor.moveToFirst())
                    bResult = true;

                return bResult;
            }
            finally {
                if(cursor != null)
                    cursor.close();
            }				
        }

        public int countChatMessages(String topic) {
            Cursor cursor = null;

            try {
                cursor = context.getContentResolver().query(ChatMessage.chattUri, null,
                        "SELECT COUNT(_id) FROM TTT_CHATT WHERE topic=?", new String[] { topic }, null);
                if(cursor != null && cursor.moveToFirst())
                    return cursor.getInt(0);
                else
                    return 0;
            }
            finally {
                 cursor.close();
            }			
        }

        public long findEarliestUnreadTime(String topic, String senderId) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(ChatMessage.chattUri, null,
                        "SELECT MIN(msg_time) FROM TTT_CHATT WHERE topic=? AND sender_id != ? AND msg_read=?",
                        new String[] { topic, senderId, String.valueOf(0) }, null);
                if(cursor != null && cursor.moveToFirst())
                    return cursor.getLong(0);
                else
                    return 0;
            }
            finally {
                cursor.close();
            }	
        }

        public ChatRoom findRoomByMembers(String memberList) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(ChatRoom.ROOM_URI, null, 
                        "SELECT _id, topic, type, members, create_date, update_date, 0 as content_type, '' as content, 0 as msg_time FROM TTT_CHATT_ROOM WHERE members=? AND type=?",
                        new String[] { memberList, intToText(10) }, null);
                if(cursor != null && cursor.moveToFirst())
                    return TTTalkContent.fromCursor(cursor, ChatRoom.class);
                else
                    return null;
            }
            finally {
                if(cursor != null)
                    cursor.close();
            }
        }

        public ArrayList<Long> getPendingFeedIds() {
            Cursor cursor = null;
            try {
                ArrayList<Long> items = new ArrayList<Long>();
                cursor = context.getContentResolver().query(Feed.FEED_URI, null, "SELECT _id FROM TTT_FEED WHERE state=?",
                                        new String[] { Long.toString(1) }, null);
                while(cursor.moveToNext())
                    items.add(cursor.getLong(0));

                return items;
            }
            finally {
                if(cursor != null)
                    cursor.close();
            }
        }

        public HashSet<String> getNotificationPushIds() {
            Cursor cursor = null;
            HashSet<String> pushIds = null;
            try {
                pushIds = new HashSet<String>();
                cursor = context.getContentResolver().query(NotificationItem.CONTENT_URI_NOTIFICATION, null,
                                                "SELECT id_key FROM TTT_NOTIFICATION WHERE type <> ?",
                                                new String[] { intToText(8) }, null);
                while(cursor.moveToNext()) {
                    String pushId = cursor.getString(0);
                    if(!TextUtils.isEmpty(pushId))
                        pushIds.add(pushId);
                }

                return pushIds;
            }
            finally {
                if(cursor != null)
                    cursor.close();
            }		
        }

        public void markAllFeedsRead() {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(FeedComment.CONTENT_URI, null,
                        "UPDATE TTT_FEED SET read=1 WHERE read=?", new String[] { intToText(0) }, null);
            }
            finally {
                if(cursor != null)
                    cursor.close();
            }
        }

        public void markAllNotificationsRead() {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(FeedComment.CONTENT_URI, null,
                        "UPDATE TTT_NOTIFICATION SET read=1 WHERE read=?", new String[] { intToText(0) }, null);
            }
            finally {
                if(cursor != null)
                    cursor.close();
            }			
        }

        public ExtendMenu findExtendMenu(String pageId) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(Attachment.CONTENT_URI, null,
                        "SELECT _id, menu_code, menu_name, link_text, link_type, download_url, menu_type, extend_menu_order FROM TTT_EXTEND_MENU WHERE menu_code=? ORDER BY extend_menu_order ASC, menu_name ASC",
                        new String[] { pageId }, null);
                if(cursor != null && cursor.moveToFirst())
                    return TTTalkContent.fromCursor(cursor, ExtendMenu.class);
                else
                    return null;
            }
            finally {
                if(cursor != null)
                    cursor.close();
            }
        }

        public FeedComment findCommentById(String commentId) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(FeedComment.CONTENT_URI, null,
                        "SELECT C._id, feed_id, comment_id, sender_id, state, comment, attachments, create_date, update_date, temporary, U.user_name, U.thumb_url, U.user_name_real FROM TTT_FEED_COMMENT C LEFT JOIN TTT_USER U ON(C.sender_id=U.user_id) WHERE comment_id=?",
                        new String[] { commentId }, null);
                if(cursor != null && cursor.moveToFirst())
                    return TTTalkContent.fromCursor(cursor, FeedComment.class);
                else
                    return null;
            }
            finally {
                if(cursor != null)
                    cursor.close();
            }
        }

        public int countFeedComments(String feedId) {
               Cursor cursor = null;
               try {
                cursor = context.getContentResolver().query(Feed.FEED_URI, null, "SELECT comments FROM TTT_FEED WHERE feed_id=?",
                                        new String[] { feedId }, null);
                if(cursor != null && cursor.moveToFirst())
                    return cursor.getInt(0);
                else
                    return 0;
               }
               finally {
                   if(cursor != null)
                       cursor.close();
               }
        }

        // users other than the given one, followed by all groups
        public Cursor getRecipientCursor(String userId) {
            return context.getContentResolver().query(Attachment.CONTENT_URI, null,
                    "SELECT _id, user_id as recpt_id, user_name as recpt_name, dept_name as recpt_dept, 0 as recpt_type, thumb_url as thumb_url, user_sort AS sort_seq FROM TTT_USER WHERE user_id != ? AND user_state=1 UNION SELECT _id, group_id as recpt_id, group_name as recpt_name, '' as recpt_dept, group_type as recpt_type, thumb_url as thumb_url, '999999' AS sort_seq FROM TTT_GROUP ORDER BY recpt_type DESC, sort_seq ASC, recpt_name ASC",
                    new String[] { userId }, null);
        }
        private static final char[] CHARS = {};

        private ChannelStore() {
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

        public static ChannelStore getInstance() {
            if (instance == null) {
                instance = new ChannelStore();
            }
            return instance;
        }

        /** Builds the WHERE clause fragment that matches the keyword against the column. */
        private String buildSearchClause(String column, String keyword) {
            boolean special = isBlank(keyword.charAt(0));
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
            String myId = AppConfig.DeviceInfo.getUserId();
            ArrayList<GroupInfo> list = new ArrayList<>();
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver()
                        .query(Feed.FEED_URI, null,
                        "SELECT U._id, U.user_id, user_name, cell_phone, email, dept_name, thumb_url, image_url, open_cell_phone, chatt_allow, app_install, user_state, G.group_id, G.state, G.member, user_sort FROM TTT_USER U INNER JOIN TTT_USER_GROUP G ON(U.user_id=G.user_id) WHERE group_id=? AND G.state=? AND user_state=1 ORDER BY user_sort ASC, CASE WHEN U.user_id=? THEN user_name END DESC, CASE WHEN member=0 THEN user_name END ASC, CASE WHEN member>=1 THEN user_name END ASC",
                        new String[]{groupId, intToText(1), myId}, null);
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
                        .query(Attachment.USER_GROUP_URI, null, "SELECT COUNT(_id) FROM TTT_USER_GROUP WHERE group_id=?", new String[]{groupId},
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
                        new String[]{topic, intToText(1)}, null);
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
                    .query(UserInfo.USER_URI, null,
                    "SELECT _id, user_id, user_name, cell_phone, email, dept_name, thumb_url, image_url, open_cell_phone, chatt_allow, app_install, user_state, user_sort, user_name_real FROM TTT_USER WHERE user_id != ? AND user_state=1 ORDER BY user_sort ASC, user_name ASC",
                    new String[]{userId}, null);
        }

        /** Returns the chat rooms whose latest matching message contains the keyword. */
        public Cursor searchChatRooms(String keyword) {
            String query = "SELECT v._id as _id, a.topic, a.type, a.members, a.create_date, a.update_date, v.content_type, v.content, v.reg_datetime FROM TTT_CHATT_ROOM a INNER JOIN (SELECT b._id, b.topic, b.content_type, b.content, b.msg_time as reg_datetime FROM TTT_CHATT b, (SELECT topic, MAX(msg_time) as reg_datetime FROM TTT_CHATT WHERE content_type=? AND msg_state=? AND content like ? group by topic) c WHERE b.topic=c.topic AND b.msg_time=c.reg_datetime) v ON(a.topic=v.topic) ORDER BY v.reg_datetime desc";
            String pattern = "%" + keyword + "%";
            return context.getContentResolver().query(ChatMessage.chattUri, null, query, new String[]{String.valueOf(1), intToText(1), pattern}, null);
        }

        /** Returns the feeds with an event whose sender name or text contains the keyword. */
        public Cursor searchEvents(String keyword) {
            String query = "SELECT F1._id as _id, feed_id, sender_id, recipients, F1.feed_type, content_type, share, title, sumuptext, bookmark, F1.state, likes, like, comments, reads, read, event_start, event_end, event_start_date, event_end_date, event_repeat, event_allday, attachments, hash_tags, create_date, update_date, U1.user_name, U1.thumb_url, U1.user_name_real FROM TTT_FEED F1 LEFT JOIN TTT_USER U1 ON(F1.sender_id=U1.user_id) WHERE F1.feed_type IN (?, ?) AND F1.state=? AND event_start != 0 AND (U1.user_name like ? OR F1.sumuptext like ?) ORDER BY event_start DESC";
            String pattern = "%" + keyword + "%";
            return context.getContentResolver().query(Feed.FEED_URI, null, query, new String[]{intToText(0), intToText(2), intToText(0), pattern, pattern}, null);
        }

        /** Returns the user and channel feeds whose sender, title or text contains the keyword. */
        public Cursor searchFeeds(String keyword) {
            String query = "SELECT F1._id as _id, feed_id, sender_id, recipients, F1.feed_type, content_type, share, title, sumuptext, bookmark, F1.state, likes, like, comments, reads, read, event_start, event_end, event_start_date, event_end_date, event_repeat, event_allday, attachments, hash_tags, create_date, update_date, U1.user_name, U1.thumb_url, U1.user_name_real FROM TTT_FEED F1 LEFT JOIN TTT_USER U1 ON(F1.sender_id=U1.user_id) WHERE F1.feed_type IN (?, ?) AND F1.state=? AND (U1.user_name like ? OR F1.sumuptext like ?) UNION SELECT F2._id as _id, feed_id, sender_id, recipients, F2.feed_type, content_type, share, title, sumuptext, bookmark, F2.state, likes, like, comments, reads, read, event_start, event_end, event_start_date, event_end_date, event_repeat, event_allday, attachments, hash_tags, create_date, update_date, U2.channel_name, U2.thumb_url, '' AS user_name_real FROM TTT_FEED F2 LEFT JOIN TTT_CHANNEL U2 ON(F2.sender_id=U2.channel_id) WHERE F2.feed_type=? AND (U2.channel_name like ? OR F2.title like ? OR F2.sumuptext like ?) ORDER BY create_date DESC";
            String pattern = "%" + keyword + "%";
            return context.getContentResolver().query(Feed.FEED_URI, null, query, new String[]{intToText(0), intToText(2), intToText(0), pattern, pattern, intToText(1), pattern, pattern, pattern}, null);
        }
        private static ChannelStore channelStore = null;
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
                return getRecipientCursor(userId);
            String fields1 = "SELECT _id, user_id as recpt_id, user_name as recpt_name, dept_name as recpt_dept, 0 as recpt_type, thumb_url as thumb_url, user_sort AS sort_seq ";
            String condition1 = " FROM TTT_USER WHERE user_state=1 AND ";
            String filter = " ";
            if (AppConfig.FeatureFlags.isOptionRealName())
                filter += "OR " + buildSearchClause("user_name_real", key);
            String condition2 = "( ";
            String condition2b = " )";
            String select1 = fields1 + condition1 + condition2 + buildSearchClause("user_name", key) + filter + condition2b;
            String fields2 = "SELECT _id, group_id as recpt_id, group_name as recpt_name, '' as recpt_dept, group_type as recpt_type, thumb_url as thumb_url, '999999' AS sort_seq ";
            String condition3 = " FROM TTT_GROUP WHERE ";
            String order = " ORDER BY recpt_type DESC, sort_seq ASC, recpt_name ASC";
            String select2 = fields2 + condition3 + buildSearchClause("group_name", key);
            String sql = select1 + "UNION " + select2 + order;
            return context.getContentResolver().query(CONTENT_URI, null, sql, new String[]{}, null);
        }

        public Cursor searchRecipientsExcluding(String userId, String key) {
            if (TextUtils.isEmpty(key))
                return getRecipientCursor(userId);
            String fields1 = "SELECT _id, user_id as recpt_id, user_name as recpt_name, dept_name as recpt_dept, 0 as recpt_type, thumb_url as thumb_url, user_sort AS sort_seq ";
            String condition1 = " FROM TTT_USER WHERE user_id != ? AND user_state=1 AND ";
            String filter = " ";
            if (AppConfig.FeatureFlags.isOptionRealName())
                filter += "OR " + buildSearchClause("user_name_real", key);
            String condition2 = "( ";
            String condition2b = " )";
            String select1 = fields1 + condition1 + condition2 + buildSearchClause("user_name", key) + filter + condition2b;
            String fields2 = "SELECT _id, group_id as recpt_id, group_name as recpt_name, '' as recpt_dept, group_type as recpt_type, thumb_url as thumb_url, '999999' AS sort_seq ";
            String condition3 = " FROM TTT_GROUP WHERE ";
            String order = " ORDER BY recpt_type DESC, sort_seq ASC, recpt_name ASC";
            String select2 = fields2 + condition3 + buildSearchClause("group_name", key);
            String sql = select1 + " UNION " + select2 + order;
            return context.getContentResolver().query(CONTENT_URI, null, sql, new String[]{userId}, null);
        }

        public Cursor queryAllGroups(String userId) {
            String fields2 = "SELECT _id, group_id as recpt_id, group_name as recpt_name, '' as recpt_dept, group_type as recpt_type, thumb_url as thumb_url, '999999' AS sort_seq ";
            String condition3 = " FROM TTT_GROUP";
            String order = " ORDER BY recpt_type DESC, sort_seq ASC, recpt_name ASC";
            String sql = fields2 + condition3 + order;
            return context.getContentResolver().query(CONTENT_URI, null, sql, new String[]{}, null);
        }

        public Cursor searchUsers(String key, boolean includeRealName) {
            if (TextUtils.isEmpty(key))
                return getSelfSortedUsers();
            // quotes are doubled so the key stays inside the LIKE literal
            String escapedKey = key.replace("'", "''");
            if (Locale.KOREAN.getLanguage().equals(Locale.getDefault().getLanguage())) {
                String condition1 = "( ";
                String condition1b = " )";
                if (includeRealName) {
                    String filter = " ";
                    if (AppConfig.FeatureFlags.isOptionRealName())
                        filter += "OR " + buildSearchClause("user_name_real", key);
                    String select = "SELECT _id, user_id, user_name, cell_phone, email, dept_name, thumb_url, image_url, open_cell_phone, chatt_allow, app_install, user_state, user_sort, user_name_real FROM TTT_USER WHERE user_state=1 AND " + condition1 + buildSearchClause("user_name", key)
                            + "OR dept_name like '%"
                            + escapedKey
                            + "%' "
                            + filter
                            + condition1b + " ORDER BY user_sort ASC, user_name ASC";
                    return context.getContentResolver().query(UserInfo.USER_URI, null, select, null, null);
                } else {
                    String select = "SELECT _id, user_id, user_name, cell_phone, email, dept_name, thumb_url, image_url, open_cell_phone, chatt_allow, app_install, user_state, user_sort, user_name_real FROM TTT_USER WHERE user_state=1 AND " + condition1 + buildSearchClause("user_name", key)
                            + condition1b + "ORDER BY user_sort ASC, user_name ASC";
                    return context.getContentResolver().query(UserInfo.USER_URI, null, select, null, null);
                }
            } else {
                String search = "";
                if (AppConfig.FeatureFlags.isOptionRealName()) {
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
                return getUsersExcept(userId);
            // quotes are doubled so the key stays inside the LIKE literal
            String escapedKey = key.replace("'", "''");
            String filter = " ";
            String select;
            if (Locale.KOREAN.getLanguage().equals(Locale.getDefault().getLanguage())) {
                String realNameFilter = AppConfig.FeatureFlags.isOptionRealName()
                        ? "OR " + buildSearchClause("user_name_real", key) : filter;
                select = "SELECT _id, user_id, user_name, cell_phone, email, dept_name, thumb_url, image_url, open_cell_phone, chatt_allow, app_install, user_state, user_sort, user_name_real FROM TTT_USER WHERE user_id != ? AND user_state=1 AND ("
                        + buildSearchClause("user_name", key) + " OR dept_name like '%" + escapedKey + "%' " + realNameFilter
                        + " ) ORDER BY user_sort ASC, user_name ASC";
            } else {
                select = "SELECT _id, user_id, user_name, cell_phone, email, dept_name, thumb_url, image_url, open_cell_phone, chatt_allow, app_install, user_state, user_sort, user_name_real FROM TTT_USER WHERE user_id != ? AND user_state=1 AND (user_name like '%"
                        + escapedKey + "%' OR dept_name like '%" + escapedKey + "%' "
                        + (AppConfig.FeatureFlags.isOptionRealName() ? " OR user_name_real like '%" + escapedKey + "%' " : filter)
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
                    UserInfo info = TTTalkContent.fromCursor(c, UserInfo.class);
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
                c = context.getContentResolver().query(CONTENT_URI, null, sql, new String[]{groupId, memberId}, null);
                if (c != null && c.moveToFirst())
                    return TTTalkContent.fromCursor(c, GroupInfo.class);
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
                    return TTTalkContent.fromCursor(c, ChatRoom.class);
                return null;
            } finally {
                if (c != null)
                    c.close();
            }
        }

        public ChatRoom getGroupRoom(String groupId) {
            Cursor c = null;
            try {
                // a group room keeps its group id in the members column
                String sql = "SELECT _id, topic, type, members, create_date, update_date, 0 as content_type, '' as content, 0 as msg_time FROM TTT_CHATT_ROOM WHERE members=? AND type=?";
                c = context.getContentResolver().query(ChatRoom.ROOM_URI, null, sql, new String[]{groupId, intToText(10)}, null);
                if (c != null && c.moveToFirst())
                    return TTTalkContent.fromCursor(c, ChatRoom.class);
                return null;
            } finally {
                if (c != null)
                    c.close();
            }
        }

        public int removeMember(String topic, String userId) {
            return context.getContentResolver().delete(ChatReadMark.READER_URI, "topic=? AND reader_id=?", new String[]{topic, userId});
        }

        public ChatDraft findDraftByKey(String key) {
            Cursor c = null;
            try {
                ContentResolver resolver = context.getContentResolver();
                String sql = "SELECT _id, type, parent_key, message FROM TTT_DRAFT WHERE parent_key=?";
                c = resolver.query(ChatDraft.DRAFT_URI, null, sql, new String[]{key}, null);
                if (c != null && c.moveToFirst())
                    return TTTalkContent.fromCursor(c, ChatDraft.class);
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
                    return TTTalkContent.fromCursor(cursor, ChatDraft.class);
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
                    return TTTalkContent.fromCursor(c, ChatDraft.class);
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
                    return TTTalkContent.fromCursor(c, ChatDraft.class);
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
                c = context.getContentResolver().query(Feed.FEED_URI, null, sql, new String[]{senderId, String.valueOf(createDate)}, null);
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
                c = context.getContentResolver().query(Feed.FEED_URI, null, sql, new String[]{myId, String.valueOf(writeTimeMax)}, null);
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
                    notification.read = (c.getInt(6) == 1);
                    notification.idKey = c.getString(8);
                    notification.json = c.getString(9);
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
            userCache.clear();
            groupCache.clear();
            flagCache.clear();
        }

        /**
         * The ids of the groups stored for this user.
         */
        public HashSet<String> getGroupIds() {
            HashSet<String> ids = new HashSet<String>();
            for (GroupSummary group : getGroups()) {
                ids.add(group.groupId);
            }
            return ids;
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
                c = resolver.query(Feed.FEED_URI, null, "SELECT feed_type FROM TTT_FEED WHERE feed_id=?", new String[]{feedId}, null);
                if (c != null && c.moveToFirst())
                    return c.getInt(0);
                return -1;
            } finally {
                if (c != null)
                    c.close();
            }
        }

        public Channel findChannelById(final String channelId) {
            Cursor cur = null;
            try {
                cur = context.getContentResolver().query(CONTENT_URI, null,
                        "SELECT _id, channel_id, channel_name, thumb_url, image_url, type, state, channel_order, "
                                + "subscribed, enable_cmnt FROM TTT_CHANNEL WHERE channel_id=?",
                        new String[] { channelId }, null);
                if (cur == null) {
                    return null;
                }
                if (!cur.moveToFirst()) {
                    return null;
                }
                final Channel bean = fromCursor(cur, Channel.class);
                return bean;
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
        }
        public int countUnreadMessages() {
            Cursor cur = null;
            try {
                cur = context.getContentResolver().query(Feed.FEED_URI, null,
                        "SELECT COUNT(_id) FROM TTT_FEED WHERE read=? AND bookmark=0 AND sender_id != ?",
                        new String[] { intToText(0), AppConfig.DeviceInfo.getUserId() }, null);
                if (cur == null) {
                    return 0;
                }
                if (!cur.moveToFirst()) {
                    return 0;
                }
                return cur.getInt(0);
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
        }
        public boolean hasUserInGroup(final String userId, final String groupId) {
            Cursor cur = null;
            try {
                cur = context.getContentResolver().query(CONTENT_URI, null,
                        "SELECT _id FROM TTT_USER_GROUP WHERE user_id=? AND group_id=?",
                        new String[] { userId, groupId }, null);
                if (cur == null) {
                    return false;
                }
                if (!cur.moveToFirst()) {
                    return false;
                }
                return true;
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
        }
        public ChatDraft findDraftByParentKey(final String parentKey) {
            Cursor cur = null;
            try {
                cur = context.getContentResolver().query(ChatDraft.CONTENT_URI, null,
                        "SELECT _id, type, parent_key, message FROM TTT_DRAFT WHERE parent_key=? AND type=?",
                        new String[] { parentKey, intToText(1) }, null);
                if (cur == null) {
                    return null;
                }
                if (!cur.moveToFirst()) {
                    return null;
                }
                final ChatDraft draft = fromCursor(cur, ChatDraft.class);
                return draft;
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
        }
        public boolean hasChatMessage(final String id) {
            Cursor cur = null;
            try {
                cur = context.getContentResolver().query(GroupSummary.groupUri, null,
                        "SELECT msg_id FROM TTT_CHATT WHERE msg_id=?", new String[] { id }, null);
                if (cur == null) {
                    return false;
                }
                if (!cur.moveToFirst()) {
                    return false;
                }
                return true;
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
        }
        public ArrayList<Long> searchChatMessageIds(final String topic, final String query) {
            final String sql = "SELECT _id FROM TTT_CHATT WHERE topic=? "
                    + "AND content_type=? AND msg_state=? AND content like ? "
                    + "ORDER BY msg_time DESC";
            Cursor cur = null;
            try {
                final ArrayList<Long> rowIds = new ArrayList<Long>();
                cur = context.getContentResolver().query(ChatMessage.chattUri, 
                        null, sql, new String [] { topic, String.valueOf(1), 
                            intToText(1), "%" + query + "%" }, null); 
                while (cur.moveToNext()) {
                    rowIds.add(cur.getLong(0));
                }
                return rowIds;
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
        }
        public ArrayList<UserInfo> findUsersByIds(final ArrayList<String> userIds) {
            final String sql = String.format("SELECT _id, user_id, user_name, cell_phone, email, dept_name, thumb_url,"
                    + " image_url, open_cell_phone, chatt_allow, app_install, user_state, "
                    + "user_sort, user_name_real FROM TTT_USER "
                    + "WHERE user_state=1 AND user_id IN ( %s ) ORDER BY user_sort ASC, user_name ASC",
                    quoteList(userIds));
            Cursor cur = null;
            try {
                final ArrayList<UserInfo> contacts = new ArrayList<UserInfo>();
                cur = context.getContentResolver().query(UserInfo.CONTENT_URI, null, sql, null, null);
                while (cur.moveToNext()) {
                    final UserInfo info = fromCursor(cur, UserInfo.class);
                    contacts.add(info);
                    userIds.remove(info.userId);
                }
                return contacts;
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
        }

        public Cursor queryRecipients(final String tbName, final String hrotok) {
            if (TextUtils.isEmpty(hrotok)) {
                return queryAllGroups(tbName);
            }
            final String sql = "SELECT _id, group_id as recpt_id, group_name as recpt_name, '' as recpt_dept, "
                    + "group_type as recpt_type, thumb_url as thumb_url, '999999' AS sort_seq FROM TTT_GROUP WHERE "
                    + "group_name like ?"
                    + " ORDER BY recpt_type DESC, sort_seq ASC, recpt_name ASC";
            return context.getContentResolver().query(CONTENT_URI, null, sql,
                    new String[] { "%" + hrotok + "%" }, null);
        }

        public ArrayList<GroupSummary> getGroupsByType(final int groupType) {
            final String sql;
            if (TTTalkApplication.getFeatureConfig().isDefaultOptionOn(13)) {
                sql = "SELECT _id, group_id, group_name, group_type, group_order, "
                        + "group_color, thumb_url, image_url, group_chat, "
                        + "member_count, leaderYn FROM TTT_GROUP WHERE group_type=? "
                        + "ORDER BY group_order ASC, _id ASC";
            } else {
                sql = "SELECT _id, group_id, group_name, group_type, group_order, "
                        + "group_color, thumb_url, image_url, group_chat, "
                        + "member_count, leaderYn FROM TTT_GROUP WHERE group_type=? "
                        + "ORDER BY group_order ASC, group_name ASC";
            }
            Cursor cur = null;
            try {
                final ArrayList<GroupSummary> groups = new ArrayList<GroupSummary>();
                cur = context.getContentResolver().query(GroupSummary.groupUri, null, sql,
                        new String[] { Integer.toString(groupType) }, null);
                while (cur.moveToNext()) {
                    final GroupSummary summary = fromCursor(cur, GroupSummary.class);
                    groups.add(summary);
                }
                return groups;
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
        }
        public Cursor queryAllRecipients() {
            final String sql = "SELECT _id, user_id as recpt_id, user_name as recpt_name, "
                    + "dept_name as recpt_dept, 0 as recpt_type, thumb_url as thumb_url, "
                    + "user_sort AS sort_seq FROM TTT_USER WHERE user_state=1 "
                    + "UNION SELECT _id, group_id as recpt_id, group_name as recpt_name, "
                    + "'' as recpt_dept, group_type as recpt_type, thumb_url as thumb_url, "
                    + "'999999' AS sort_seq FROM TTT_GROUP "
                    + "ORDER BY recpt_type DESC, sort_seq ASC, recpt_name ASC";
            return context.getContentResolver().query(CONTENT_URI, null, sql, new String[0], null);
        }
        public boolean hasGroupNameConflict(final String groupId, final String groupName) {
            Cursor cur = null;
            try {
                cur = context.getContentResolver().query(GroupSummary.groupUri, null,
                        "SELECT _id FROM TTT_GROUP WHERE group_Id != ? AND group_name=?",
                        new String[] { groupId, groupName }, null);
                if (cur == null) {
                    return false;
                }
                if (!cur.moveToFirst()) {
                    return false;
                }
                return true;
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
        }
        public ChatDraft findPostDraft() {
            Cursor cur = null;
            try {
                cur = context.getContentResolver().query(ChatDraft.CONTENT_URI, null,
                        "SELECT _id, type, parent_key, message FROM TTT_DRAFT WHERE parent_key=? AND type=?",
                        new String[] { "feed_draft_key", intToText(2) }, null);
                if (cur == null) {
                    return null;
                }
                if (!cur.moveToFirst()) {
                    return null;
                }
                final ChatDraft draft = fromCursor(cur, ChatDraft.class);
                return draft;
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
        }
        public ArrayList<ExtendMenu> getExtendMenus(final int menuType) {
            Cursor cur = null;
            try {
                final ArrayList<ExtendMenu> menuList = new ArrayList<ExtendMenu>();
                cur = context.getContentResolver().query(CONTENT_URI, null,
                        "SELECT _id, menu_code, menu_name, link_text, link_type, "
                                + "download_url, menu_type, extend_menu_order FROM TTT_EXTEND_MENU "
                                + "WHERE menu_type=? ORDER BY extend_menu_order ASC, menu_name ASC",
                        new String[] { intToText(menuType) }, null);
                while (cur.moveToNext()) {
                    final ExtendMenu dtoExtendMenu = fromCursor(cur, ExtendMenu.class);
                    menuList.add(dtoExtendMenu);
                }
                Collections.sort(menuList, new ExtendMenu());
                return menuList;
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
        }
        public ArrayList<Feed> getFeedsByTag(final String hashTag, final int limit) {
            Cursor cur = null;
            try {
                final ArrayList<Feed> feeds = new ArrayList<Feed>();
                final String sql = "SELECT F._id, feed_id, sender_id, recipients, feed_type, content_type, share, "
                        + "title, sumuptext, bookmark, F.state, likes, "
                        + "like, comments, reads, read, event_start, "
                        + "event_end, event_start_date, event_end_date, "
                        + "event_repeat, event_allday, attachments, hash_tags, "
                        + "create_date, update_date, U.user_name, U.thumb_url, "
                        + "U.user_name_real FROM TTT_FEED F LEFT JOIN TTT_USER U ON(F.sender_id=U.user_id) "
                        + "WHERE feed_type IN (?, ?) AND (hash_tags like ?"
                        + ") ORDER BY create_date DESC LIMIT ?";
                cur = context.getContentResolver().query(Feed.FEED_URI, null, sql,
                        new String[] { intToText(0), intToText(2), "%" + hashTag + "%", intToText(limit) }, null);
                while (cur.moveToNext()) {
                    // the LIKE match is loose; keep only feeds that really carry the tag
                    if (FeedRow.containsToken(cur.getString(23), hashTag)) {
                        final Feed feed = fromCursor(cur, FeedRow.class);
                        feeds.add(feed);
                    }
                }
                return feeds;
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
        }
        public boolean hasChatRoom(final String topic) {
            Cursor cur = null;
            try {
                cur = context.getContentResolver().query(ChatRoom.ROOM_URI, null,
                        "SELECT _id FROM TTT_CHATT_ROOM WHERE topic=?", new String[] { topic }, null);
                if (cur.moveToNext()) {
                    return true;
                }
                return false;
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
        }
        public Cursor queryGroupMembers(final boolean online, final String tbName) {
            Cursor cur = null;
            try {
                final String devid = AppConfig.DeviceInfo.getUserId();
                if (online) {
                    cur = context.getContentResolver().query(CONTENT_URI, null,
                            "SELECT U._id, U.user_id, user_name, cell_phone, email, "
                                    + "dept_name, thumb_url, image_url, open_cell_phone, "
                                    + "chatt_allow, app_install, user_state, "
                                    + "G.group_id, G.state, G.member, user_sort FROM TTT_USER U INNER JOIN TTT_USER_GROUP G ON(U.user_id=G.user_id) "
                                    + "WHERE group_id=? AND user_state=1 ORDER BY user_sort ASC, "
                                    + "CASE WHEN U.user_id=? THEN user_name END DESC, "
                                    + "CASE WHEN member=0 THEN user_name END ASC, "
                                    + "CASE WHEN member>=1 THEN user_name END ASC",
                            new String[] { tbName, devid }, null);
                } else {
                    cur = context.getContentResolver().query(CONTENT_URI, null,
                            "SELECT U._id, U.user_id, user_name, cell_phone, email, "
                                    + "dept_name, thumb_url, image_url, open_cell_phone, "
                                    + "chatt_allow, app_install, user_state, "
                                    + "G.group_id, G.state, G.member, user_sort FROM TTT_USER U INNER JOIN TTT_USER_GROUP G ON(U.user_id=G.user_id) "
                                    + "WHERE group_id=? AND G.state=? AND user_state=1 "
                                    + "ORDER BY user_sort  ASC, "
                                    + "CASE WHEN U.user_id=? THEN user_name END DESC, "
                                    + "CASE WHEN member=0 THEN user_name END ASC, "
                                    + "CASE WHEN member>=1 THEN user_name END ASC",
                            new String[] { tbName, intToText(1), devid }, null);
                }
                final MatrixCursor populated = new MatrixCursor(GroupInfo.COLUMNS);
                while (cur.moveToNext()) {
                    GroupInfo.copyToMatrix(populated, cur);
                }
                return populated;
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
        }
        public ArrayList<Feed> getFeedsBySender(final String senderId, final int limit) {
            Cursor cur = null;
            try {
                final ArrayList<Feed> feeds = new ArrayList<Feed>();
                cur = context.getContentResolver().query(Feed.FEED_URI, null,
                        "SELECT F._id, feed_id, sender_id, recipients, feed_type, content_type, share, "
                                + "title, sumuptext, bookmark, state, "
                                + "likes, like, comments, reads, read, event_start, "
                                + "event_end, event_start_date, event_end_date, event_repeat, "
                                + "event_allday, attachments, hash_tags, create_date, "
                                + "update_date, U.user_name, U.thumb_url, U.user_name_real "
                                + "FROM TTT_FEED F LEFT JOIN TTT_USER U ON(F.sender_id=U.user_id) "
                                + "WHERE sender_id=? ORDER BY create_date DESC LIMIT ?",
                        new String[] { senderId, intToText(limit) }, null);
                while (cur.moveToNext()) {
                    final FeedRow feed = fromCursor(cur, FeedRow.class);
                    feeds.add(feed);
                }
                return feeds;
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
        }

        public ArrayList<GroupSummary> getGroups() {
            final String sql;
            if (TTTalkApplication.getFeatureConfig().isDefaultOptionOn(13)) {
                sql = "SELECT _id, group_id, group_name, group_type, group_order, "
                        + "group_color, thumb_url, image_url, group_chat, "
                        + "member_count, leaderYn FROM TTT_GROUP "
                        + "ORDER BY group_order ASC, _id ASC";
            } else {
                sql = "SELECT _id, group_id, group_name, group_type, group_order, "
                        + "group_color, thumb_url, image_url, group_chat, "
                        + "member_count, leaderYn FROM TTT_GROUP "
                        + "ORDER BY group_order ASC, group_name ASC";
            }
            Cursor cur = null;
            try {
                final ArrayList<GroupSummary> summaries = new ArrayList<GroupSummary>();
                cur = context.getContentResolver().query(GroupSummary.groupUri, null, sql, null, null);
                while (cur.moveToNext()) {
                    final GroupSummary summary = fromCursor(cur, GroupSummary.class);
                    summaries.add(summary);
                }
                return summaries;
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
        }

        public ArrayList<ChatMessage> getChatMessages(final String topic, final ChangeListener listener) {
            Cursor cur = null;
            try {
                final ArrayList<ChatMessage> rows = new ArrayList<ChatMessage>();
                cur = context.getContentResolver().query(ChatMessage.chattUri, null,
                        "SELECT C._id, topic, C.msg_id, C.sender_id, U.user_name, "
                                + "U.thumb_url, msg_type, content_type, content, "
                                + "msg_time, msg_state, count, msg_read "
                                + "FROM TTT_CHATT C LEFT OUTER JOIN TTT_USER U ON(C.sender_id=U.user_id) "
                                + "WHERE topic=? ORDER BY msg_time DESC LIMIT 200", new String[] { topic }, null);
                AppConfig.DeviceInfo.getUserId();
                boolean hasUnread = false;
                while (cur.moveToNext()) {
                    final ChatMessage row = ChatMessage.create(cur.getInt(7));
                    row.rowId = cur.getLong(0);
                    row.topic = cur.getString(1);
                    row.messageId = cur.getString(2);
                    row.senderId = cur.getString(3);
                    row.cachedText = cur.getString(4);
                    row.tag = cur.getString(5);
                    row.msgType = cur.getInt(6);
                    row.contentType = cur.getInt(7);
                    row.msgTime = cur.getLong(9);
                    row.msgState = cur.getInt(10);
                    row.count = cur.getInt(11);
                    row.read = (cur.getInt(12) == 1);
                    row.setContentText(cur.getString(8));
                    rows.add(row);
                    if (!hasUnread) {
                        if (!row.read) {
                            hasUnread = true;
                        }
                    }
                }
                Collections.sort(rows, new ChatTextMessage());
                int reads = 0;
                long updateTo = -1;
                if (hasUnread) {
                    // count the unread rows at the end of the list; report the oldest of them only if there are 10 or more
                    for (int i = rows.size() - 1; i >= 0; --i) {
                        final ChatMessage r = rows.get(i);
                        if (r.read) {
                            break;
                        }
                        ++reads;
                        updateTo = r.rowId;
                    }
                    if (reads < 10) {
                        updateTo = -1;
                    }
                }
                if (listener != null) {
                    listener.onChange(reads, updateTo);
                }
                return rows;
            } finally {
                cur.close();
            }
        }
        public boolean hasComment(final String feedId, final String commentId) {
            Cursor cur = null;
            try {
                cur = context.getContentResolver().query(Feed.FEED_URI, null,
                        "SELECT _id FROM TTT_FEED_COMMENT WHERE comment_id=? AND feed_id=?",
                        new String[] { commentId, feedId }, null);
                if (cur == null) {
                    return false;
                }
                if (!cur.moveToFirst()) {
                    return false;
                }
                return true;
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
        }
        public void deleteAllNotifications() {
            try {
                context.getContentResolver().delete(NotificationItem.CONTENT_URI_NOTIFICATION, " state != ? ",
                        new String[] { intToText(1) });
            } catch (Exception e) {
                AppLog.warn("TTTalkDataSet", "deleteNotificaionAll - Exception=" + e.getMessage(), e);
            }
        }
        public boolean hasGroupMember(final String groupId, final String userId) {
            Cursor cur = null;
            try {
                cur = context.getContentResolver().query(UserInfo.CONTENT_URI, null,
                        "SELECT user_id FROM TTT_USER_GROUP WHERE group_id=? AND state=? AND user_id=?",
                        new String[] { groupId, intToText(1), userId }, null);
                if (cur == null) {
                    return false;
                }
                if (!cur.moveToFirst()) {
                    return false;
                }
                return true;
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
        }

        public HashMap<String, Feed> getFeedsByIds(final String[] feedIds) {
            Cursor cur = null;
            try {
                final String sql = String.format("SELECT F._id, feed_id, sender_id, recipients, feed_type, "
                        + "content_type, share, title, sumuptext, bookmark, F.state, likes, like, "
                        + "comments, reads, read, event_start, event_end, event_start_date, "
                        + "event_end_date, event_repeat, event_allday, attachments, hash_tags, "
                        + "create_date, update_date, U.user_name, U.thumb_url, "
                        + "U.user_name_real FROM TTT_FEED F LEFT JOIN TTT_USER U ON(F.sender_id=U.user_id) "
                        + "WHERE feed_type IN (?, ?) AND feed_id IN (%s) ORDER BY create_date DESC", quoteArray(feedIds));
                cur = context.getContentResolver().query(Feed.FEED_URI, null, sql,
                        new String[] { intToText(0), intToText(2) }, null);
                final HashMap<String, Feed> feeds = new HashMap<String, Feed>();
                while (cur.moveToNext()) {
                    final FeedRow feed = fromCursor(cur, FeedRow.class);
                    feeds.put(feed.feedId, feed);
                }
                return feeds;
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
        }
        public boolean hasFeed(final String findId) {
            Cursor cur = null;
            try {
                cur = context.getContentResolver().query(Feed.FEED_URI, null,
                        "SELECT _id FROM TTT_FEED WHERE feed_id=?", new String[] { findId }, null);
                if (cur == null) {
                    return false;
                }
                if (!cur.moveToFirst()) {
                    return false;
                }
                return true;
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
        }


        public ArrayList<Feed> loadFeeds(String channelId, int maxResult) {
            Cursor query = null;
            try {
                ArrayList<Feed> channels = new ArrayList<Feed>();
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

                query = resolver.query(Feed.FEED_URI, null, 
                        builder.append(" ORDER BY create_date DESC").toString(), 
                        new String[] {intToText(0), 
                                      intToText(2)}, 
                        null);



                while (query.moveToNext()) {
                    Feed item = fromCursor(query, FeedRow.class);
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

        public ArrayList<Feed> loadBookmarkedFeeds(int maxResult) {
            Cursor query = null;
            try {
                ArrayList<Feed> channels = new ArrayList<Feed>();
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


                query = resolver.query(Feed.FEED_URI, null, 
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

        public HashMap<String, Feed> loadFeedMap(String[] feedIds) {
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
                    quoteArray(feedIds));
            Cursor cursor = null;
            try {
                HashMap<String, Feed> hashMap = new HashMap<String, Feed>();
                cursor = context.getContentResolver().query(Feed.FEED_URI, null, 
                        query, 
                        new String[] {
                        intToText(0), 
                        intToText(2)}, 
                        null);
                while (cursor.moveToNext()) {
                    Feed row = fromCursor(cursor, FeedRow.class);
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

        public NotificationItem loadNotification(int senderType, String senderId) {            
            Cursor query = null;
            try {
                query = context.getContentResolver().query(NotificationItem.CONTENT_URI_NOTIFICATION, 
                        null, 
                        "SELECT _id, push_id, push_state, sender_id, type, state, " + 
                        "read, create_date, id_key FROM " + "TTT_NOTIFICATION" + " " + 
                        "WHERE type==? AND id_key=?", 
                        new String[] {intToText(senderType), senderId}, 
                        null);

                if (query != null && query.moveToFirst()) {
                    NotificationItem ni = new NotificationItem();
                    ni.rowId = query.getLong(0);
                    ni.notificationId = query.getString(1);
                    ni.kind = query.getInt(2);
                    ni.senderId = query.getString(3);
                    ni.notificationType = query.getInt(4);
                    ni.read = query.getInt(6) == 1;
                    ni.idKey = query.getString(8);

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

                Collections.sort(messages, new ChatTextMessage());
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
                query = context.getContentResolver().query(NotificationItem.CONTENT_URI_NOTIFICATION,
                        null,
                        "SELECT _id FROM " + "TTT_NOTIFICATION" + " " +
                                "ORDER BY _id DESC LIMIT 1 OFFSET " + MAX_NOTI_COUNT,
                        null,
                        null);

                if (query != null && query.moveToFirst()) {
                    delId = query.getLong(0);

                    context.getContentResolver()
                            .delete(NotificationItem.CONTENT_URI_NOTIFICATION,
                                    "state != ? AND _id <= ?",
                                    new String[] { intToText(1), longToText(delId) });
                }

            } catch (Exception ex) {
                AppLog.error("TTTalkDataSet", "applyBatchNotiDelete - Exception=" + ex.getMessage(), ex);
            } finally {
                if (query != null) query.close();
            }
        }

        public void applyFeeds(ArrayList<Feed> feeds) {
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
                // keep loading the next page until the wanted message is found or the pages run out
                if (!matched && paging < nPage) {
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

        public Cursor searchUsers(boolean isLimit, String groupId, String keyword) {
            if (TextUtils.isEmpty(keyword)) {
                return queryGroupMembers(isLimit, groupId);
            }

            Cursor cursor = null;
            MatrixCursor rsCursor;
            try {
                // the keyword is placed inside quoted LIKE patterns
                String quotedKeyword = keyword.replace("'", "''");
                String userId = DeviceInfo.getUserId();
                AppLog.warn("TTTalkDataSet", "default language=" + Locale.getDefault().getLanguage());
                if (Locale.KOREAN.getLanguage().equals(Locale.getDefault().getLanguage())) {
                    String nameColumn = " ";
                    if (FeatureFlags.isOptionRealName()) {
                        nameColumn = "OR " + buildSearchClause("I.user_name_real", keyword);
                    }
                    if (isLimit) {
                        String sqlCmd = "SELECT U._id, U.user_id, user_name, cell_phone, email, dept_name, " +
                            "thumb_url, image_url, open_cell_phone, chatt_allow, app_install, user_state, " +
                            "G.group_id, G.state, G.member, user_sort FROM TTT_USER U INNER JOIN TTT_USER_GROUP G " +
                            "ON(U.user_id=G.user_id) WHERE group_id=? " +
                            "AND G.user_id IN (SELECT I.user_id FROM TTT_USER I WHERE user_state=1 AND ( " +
                            buildSearchClause("I.user_name", keyword) + " OR I.dept_name like '%" +
                            quotedKeyword + "%' " + nameColumn + ")) " +
                            "ORDER BY " +
                                "user_sort ASC, " +
                                "CASE WHEN U.user_id=? THEN user_name END DESC, " +
                                "CASE WHEN member=0 THEN user_name END ASC, " +
                                "CASE WHEN member>=1 THEN user_name END ASC";
                        cursor = context.getContentResolver().query(Attachment.USER_GROUP_URI, null,
                            sqlCmd, new String[] {groupId, userId}, null);
                    }
                    else {
                        String sqlCmd = "SELECT U._id, U.user_id, user_name, cell_phone, email, dept_name, " +
                            "thumb_url, image_url, open_cell_phone, chatt_allow, app_install, user_state, " +
                            "G.group_id, G.state, G.member, user_sort FROM TTT_USER U INNER JOIN TTT_USER_GROUP G " +
                            "ON(U.user_id=G.user_id) WHERE G.group_id=? AND G.state=? " +
                            "AND G.user_id IN (SELECT I.user_id FROM TTT_USER I WHERE user_state=1 AND ( " +
                            buildSearchClause("I.user_name", keyword) + "OR I.dept_name like '%" +
                            quotedKeyword + "%' " + nameColumn + ")) " +
                            "ORDER BY " +
                                "user_sort ASC, " +
                                "CASE WHEN U.user_id=? THEN user_name END DESC, " +
                                "CASE WHEN member=0 THEN user_name END ASC, " +
                                "CASE WHEN member>=1 THEN user_name END ASC";
                        cursor = context.getContentResolver().query(Attachment.USER_GROUP_URI, null,
                            sqlCmd, new String[] {groupId, intToText(1), userId}, null);
                    }
                }
                else {
                    String nameColumn = " ";
                    if (FeatureFlags.isOptionRealName()) {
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
                        cursor = context.getContentResolver().query(Attachment.USER_GROUP_URI, null,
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
                        cursor = context.getContentResolver().query(Attachment.USER_GROUP_URI, null,
                            sqlCmd, new String[] {groupId, intToText(1), userId}, null);
                    }
                }
                rsCursor = new MatrixCursor(GroupInfo.COLUMNS);
                while (cursor.moveToNext()) {
                    GroupInfo.copyToMatrix(rsCursor, cursor);
                }
            }
            finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return rsCursor;
        }

        public Feed getFeed(int channel, String feedId) {
            Cursor rsCursor = null;
            if (channel == -1) return null;

            try {
                // channels 0 and 2 are sent by users, the others by channels
                if (channel == 0 || channel == 2) {
                    rsCursor = context.getContentResolver().query(Feed.FEED_URI, null,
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
                    rsCursor = context.getContentResolver().query(Feed.FEED_URI, null,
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
                    return TTTalkContent.fromCursor(rsCursor, Feed.class);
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
                cursor = context.getContentResolver().query(Feed.FEED_URI, null, "SELECT message FROM TTT_FEED " +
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

        public ArrayList<Feed> getFeeds(boolean isAll, int max) {
            Cursor cursor = null;
            ArrayList<Feed> memberList;

            try {
                memberList = new ArrayList<>();
                if (isAll) {
                    cursor = context.getContentResolver().query(Feed.FEED_URI, null,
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
                    cursor = context.getContentResolver().query(Feed.FEED_URI, null,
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
                    memberList.add(TTTalkContent.fromCursor(cursor, FeedRow.class));
                }
            }
            finally {
                if (cursor != null) cursor.close();
            }

            return memberList;
        }

        public HashMap<String, Feed> getFeedMap(boolean isAll, String[] feedIds) {
            Cursor cursor = null;
            HashMap<String, Feed> memberMap;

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
                        "ORDER BY create_date", quoteArray(feedIds), quoteArray(feedIds));
                    cursor = context.getContentResolver().query(Feed.FEED_URI, null, sqlCmd, new String[] {intToText(0), intToText(2), intToText(1)}, null);
                }
                else {
                    String sqlCmd = String.format("SELECT F._id, feed_id, sender_id, recipients, feed_type, content_type, " +
                        "share, title, sumuptext, bookmark, F.state, " +
                        "likes, like, comments, reads, read, " +
                        "event_start, event_end, event_start_date, event_end_date, event_repeat, " +
                        "event_allday, attachments, hash_tags, create_date, update_date, " +
                        "U.user_name, U.thumb_url, U.user_name_real " +
                        "FROM TTT_FEED F LEFT JOIN TTT_USER U ON(F.sender_id=U.user_id) " +
                        "WHERE feed_type IN (?, ?) AND feed_id IN (%s) ORDER BY create_date", quoteArray(feedIds), quoteArray(feedIds));
                    cursor = context.getContentResolver().query(Feed.FEED_URI, null, sqlCmd, new String[] {intToText(0), intToText(2)}, null);
                }

                while (cursor.moveToNext()) {
                    Feed record = TTTalkContent.fromCursor(cursor, FeedRow.class);
                    memberMap.put(record.feedId, record);
                }
            }
            finally {
                if (cursor != null) cursor.close();
            }

            return memberMap;
        }

        public ArrayList<Feed> getChannelFeeds(String channelId, int max) {
            Cursor cursor = null;
            ArrayList<Feed> memberList;
            try {
                memberList = new ArrayList<>();
                cursor = context.getContentResolver().query(Feed.FEED_URI, null,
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
                    memberList.add(TTTalkContent.fromCursor(cursor, FeedRow.class));
                }
            }
            finally {
                if (cursor != null) cursor.close();
            }

            return memberList;
        }

        public HashMap<String, Feed> getChannelFeedMap(String[] channelIds) {
            Cursor cursor = null;
            HashMap<String, Feed> memberMap;

            try {
                memberMap = new HashMap<>();
                String sqlCmd = String.format("SELECT F._id, feed_id, sender_id, recipients, feed_type, content_type, " +
                    "share, title, sumuptext, bookmark, F.state, " +
                    "likes, like, comments, reads, read, " +
                    "event_start, event_end, event_start_date, event_end_date, event_repeat, " +
                    "event_allday, attachments, hash_tags, create_date, update_date, " +
                    "U.channel_name, U.thumb_url " +
                    "FROM TTT_FEED F LEFT JOIN TTT_CHANNEL U ON(F.sender_id=U.channel_id) " +
                    "WHERE feed_type=? AND feed_id IN (%s) ORDER BY create_date", quoteArray(channelIds));
                cursor = context.getContentResolver().query(Feed.FEED_URI, null, sqlCmd, new String[] {intToText(1)}, null);

                while (cursor.moveToNext()) {
                    Feed record = TTTalkContent.fromCursor(cursor, FeedRow.class);
                    memberMap.put(record.feedId, record);
                }
            }
            finally {
                if (cursor != null) cursor.close();
            }

            return memberMap;
        }

        public HashMap<String, Feed> getSenderFeedMap(String senderId, String[] feedIds) {
            Cursor cursor = null;
            HashMap<String, Feed> memberMap;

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
                    "ORDER BY create_date DESC", quoteArray(feedIds));
                cursor = context.getContentResolver().query(Feed.FEED_URI, null, sqlCmd, new String[] {senderId}, null);

                while (cursor.moveToNext()) {
                    Feed record = TTTalkContent.fromCursor(cursor, FeedRow.class);
                    memberMap.put(record.feedId, record);
                }
            }
            finally {
                if (cursor != null) cursor.close();
            }

            return memberMap;
        }

        public ArrayList<NotificationItem> getNotifications(OnToggleListener listener) {
            Cursor cursor = null;
            ArrayList<NotificationItem> memberList;

            try {
                memberList = new ArrayList<>();
                boolean isNew = false;
                cursor = context.getContentResolver().query(NotificationItem.CONTENT_URI_NOTIFICATION,
                    null,
                    "SELECT N._id, push_id, push_state, sender_id, N.type, N.state, read, create_date, id_key, message, U.user_name, U.thumb_url, (CASE WHEN N.state=1 THEN 0 ELSE 1 END) as stateOrder FROM TTT_NOTIFICATION N " +
                        "LEFT OUTER JOIN TTT_USER U ON(N.sender_id=U.user_id) WHERE N.type!=? " +

                        "UNION " +

                        "SELECT N._id, push_id, push_state, sender_id, N.type, N.state, read, create_date, id_key, message, U.channel_name, U.thumb_url, (CASE WHEN N.state=1 THEN 0 ELSE 1 END) as stateOrder FROM TTT_NOTIFICATION N " +
                        "LEFT OUTER JOIN TTT_CHANNEL U ON(N.sender_id=U.channel_id) WHERE N.type=? " +

                        "ORDER BY stateOrder ASC, create_date DESC",
                    new String[]{intToText(2), intToText(2)}, null);
                while (cursor.moveToNext()) {
                    NotificationItem record = TTTalkContent.fromCursor(cursor, NotificationItem.class);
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

        public NotificationItem getNotification(int type, int state, String idKey) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(NotificationItem.CONTENT_URI_NOTIFICATION,
                    null,
                    "SELECT _id, push_id, push_state, sender_id, type, state, read, create_date, id_key FROM TTT_NOTIFICATION WHERE type==? AND state=? AND id_key=?",
                    new String[] {intToText(type), intToText(state), idKey}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    NotificationItem record = new NotificationItem();
                    record.rowId = cursor.getLong(0);
                    record.notificationId = cursor.getString(1);
                    record.kind = cursor.getInt(2);
                    record.senderId = cursor.getString(3);
                    record.notificationType = cursor.getInt(4);
                    record.read = cursor.getInt(6) == 1;
                    record.idKey = cursor.getString(8);
                    return record;
                }
            }
            finally {
                if (cursor != null) cursor.close();
            }
            return null;
        }

        public void saveAll(ArrayList<ChatRoom> items) {
            TTTalkDBProvider.dispatchChattRoomBatch(items);
        }

        public HashMap<String, Integer> syncReadCounts(String topic, String senderId, String readerId, long fromTime) throws OperationApplicationException, RemoteException {
            Cursor cursor = null;
            try {
                ContentResolver resolver = context.getContentResolver();
                ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();

                cursor = context.getContentResolver().query(TTTalkContent.ChatReadMark.READER_URI, null, "SELECT" + " msg_id, msg_time" + " FROM TTT_CHATT WHERE topic=?" + " AND sender_id=?" + " AND msg_time >= ?" + " AND msg_state=?" + " AND msg_id NOT IN (SELECT msg_id FROM TTT_CHATT_READER WHERE topic=?" + " AND reader_id=?" + " AND msg_time >= ?)", new String[] { topic, senderId, longToText(fromTime), intToText(1), topic, readerId, longToText(fromTime) }, null);

                while (cursor.moveToNext()) {
                    TTTalkContent.ChatReadMark inst = new TTTalkContent.ChatReadMark();
                    inst.topic = topic;
                    inst.readerId = readerId;
                    inst.msgId = cursor.getString(0);
                    inst.msgTime = cursor.getLong(1);

                    ContentProviderOperation oper = ContentProviderOperation.newInsert(TTTalkContent.ChatReadMark.READER_URI).withValues(inst.toContentValues()).build();
                    batch.add(oper);

                    if (AppLog.fileLogEnabled)
                        AppLog.debug("MTHINK", "applyBatchChattReadCounts - [insert] messageId=" + inst.msgId + ", topic=" + topic);
                }

                // no data
                if (batch.isEmpty())
                    return null;

                resolver.applyBatch("com.lorsatix.mthink.eumc.store.provider", batch);

                // counting
                ArrayList<ContentProviderOperation> update = new ArrayList<ContentProviderOperation>();

                HashMap<String, Integer> map = null;
                Cursor countCursor = null;
                try {
                    countCursor = context.getContentResolver().query(TTTalkContent.ChatReadMark.READER_URI, null, "SELECT C.msg_id, COUNT(DISTINCT reader_id) FROM TTT_CHATT_READER R" + " INNER JOIN TTT_CHATT C ON (R.msg_id = C.msg_id)" + " WHERE C.topic=?" + " AND C.msg_time >= ?" + " GROUP BY R.msg_id", new String[] { topic, longToText(fromTime) }, null);

                    map = new HashMap<String, Integer>();
                    while (countCursor.moveToNext()) {
                        String msgId = countCursor.getString(0);
                        int count = countCursor.getInt(1);
                        ContentValues values = new ContentValues();
                        values.put("count", count);

                        ContentProviderOperation oper = ContentProviderOperation.newUpdate(TTTalkContent.ChatMessage.getMessageUriFor(msgId)).withValues(values).build();
                        update.add(oper);
                        if (AppLog.fileLogEnabled)
                            AppLog.debug("MTHINK", "applyBatchChattReadCounts - [update] messageId=" + msgId + ", count=" + count);

                        map.put(msgId, count);
                    }

                    if (!update.isEmpty()) {
                        resolver.applyBatch("com.lorsatix.mthink.eumc.store.provider", update);
                    }
                } finally {
                    if (countCursor != null) {
                        countCursor.close();
                    }
                }

                return map;
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }

        public int insertReadersAndCount(TTTalkContent.ChatMessage message, String[] readerIds) {
            try {
                ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();

                for (String readerId : readerIds) {
                    TTTalkContent.ChatReadMark inst = new TTTalkContent.ChatReadMark();
                    inst.topic = message.topic;
                    inst.msgId = message.messageId;
                    inst.msgTime = message.msgTime;
                    inst.readerId = readerId;

                    ContentProviderOperation oper = ContentProviderOperation.newInsert(TTTalkContent.ChatReadMark.READER_URI).withValues(inst.toContentValues()).build();
                    batch.add(oper);
                }

                if (!batch.isEmpty()) {
                    ContentResolver resolver = context.getContentResolver();
                    resolver.applyBatch("com.lorsatix.mthink.eumc.store.provider", batch);

                    // counting
                    Cursor cursor = null;
                    try {
                        cursor = context.getContentResolver().query(TTTalkContent.ChatReadMark.READER_URI, null, "SELECT msg_id, COUNT(reader_id) FROM TTT_CHATT_READER WHERE msg_id=? GROUP BY msg_id", new String[] { message.messageId }, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int count = cursor.getInt(1);
                            if (AppLog.fileLogEnabled)
                                AppLog.debug("MTHINK", "applyBatchChattReadCounts - [update] messageId=" + message.messageId + ", count=" + count);
                            ContentValues values = new ContentValues();
                            values.put("count", count);
                            message.update(this.context, values);
                            return count;
                        }
                    } finally {
                        if (cursor != null)
                            cursor.close();

                    }

                }

                return 0;

            } catch (Exception e) {
                AppLog.warn("MTHINK", "batchReaderCount - Exception=" + e.getMessage(), e);
                return 0;
            }
        }

        public void clearExpiredRecords() {
            UserSettings settings = UserSettings.getInstance(context);
            Date today = new Date();
            Calendar threshold = Calendar.getInstance();

            threshold.setTime(today);
            threshold.set(Calendar.HOUR, 0);
            threshold.set(Calendar.MINUTE, 0);
            threshold.set(Calendar.SECOND, 0);
            threshold.add(Calendar.DAY_OF_MONTH, -10);

            long lastPatchTime = settings.getLastPatchTime();
            if (AppLog.fileLogEnabled) {
                AppLog.info("TTTalkDataSet", "applyBatchDelete - LastPathTime=" + TaskExecutor.formatTimestamp(context, lastPatchTime, true));
            }

            if (threshold.getTimeInMillis() >= lastPatchTime) {
                deleteOldNotifications();

                TTTalkDBProvider.purgeOldData(60);

                SharedPreferences.Editor sharedPrefEditor = settings.openEditor();
                settings.setLastPatchTime(sharedPrefEditor, today.getTime());
                settings.commitEditor(sharedPrefEditor);
            }
        }
    }

    public interface ChangeListener {
        public void onChange(int type, long value);
    }

    public interface OnToggleListener {
        public void onResult(boolean fetch);
    }
    public static class MenuItem extends ChatMessage implements MenuContent {

        public int menuType;
        public String menuName;
        public String message;
        public JSONArray subMenu;

        public ArrayList<MenuItem> children;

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
        public void setContentText(String contentText) {

        }

        @Override
        public String toFullJson() {
            return null;
        }

        @Override
        public String toRemoteJson() {
            return null;
        }

        @Override
        public String getSummary() {
            return null;
        }

        static final int MENU_TYPE_SUBMENU = 1;
        static final int MENU_TYPE_MESSAGE = 2;

    }

    public static class Place {
        public String mPlaceId;
        public String mEstablish;
        public String mLocation;

        public Place(String placeId, String establish, String location) {
            this.mPlaceId = placeId;
            this.mEstablish = establish;
            this.mLocation = location;
        }

        @Override
        public String toString() {
            return "mPlaceId = " + mPlaceId + ", mEstablish = " + mEstablish + ", mLocation = " + mLocation;
        }
    }

    static public interface PollContract {

    }

    static public interface Checkable {

    }

    static public interface Selectable2 { }

    static public interface Marker { }

    static public interface Shareable {

    }

    static public interface Cacheable {

    }

    static public interface Archivable {

    }

    static public interface Sortable {}

    static public interface Attachable {

    }

    static public interface Sendable {

    }

    static public interface Exportable {

    }

    static public interface ContentRow {}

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
            super();

            contentUri = READER_URI;
        }

        public TTTalkContent.ChatReadMark fillFromCursor(Cursor cursor) {
            int c = 0;
            this.rowId = cursor.getLong(c++);
            this.contentUri = TTTalkContent.ChatReadMark.READER_URI;

            this.topic = cursor.getString(c++);
            this.msgId = cursor.getString(c++);
            this.readerId = cursor.getString(c++);
            this.msgTime = cursor.getLong(c++);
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

    public static abstract interface Searchable {
    }

    public static abstract interface Addressable {
    }

    public static abstract interface ApiEntry {
    }

    static final int MAX_CHAT_MESSAGE_LOAD = 200;

    public interface Sortable2 {
    }

    public interface MinorEntry {}

    public interface NoticeEntry {}

    public interface ListEntry {}

    public interface ChatEntry {}

    public interface DataEntry {}

    public interface Displayable {

    }

    public interface Marker3 {

    }

    public static interface MenuContent {

    }

    public static class MemberInfo implements Marker, Comparator<MemberInfo> {
        public String userId;
        public int leaderType;
        public String userNameReal;
        public String userName;
        public String sortKey;
        public String deptName;
        public int mbrStatus;
        public String state;
        public String imageUrl;
        public String thumbUrl;
        public String userSortSeq;

        // [MemberInfo] readFromJson
        public MemberInfo readFromJson(JsonReader jsonReader) throws IOException {
            jsonReader.beginObject();

            while (jsonReader.hasNext()) {
                String key = jsonReader.nextName();

                if (key.equals("userId") && hasNonNullValue(jsonReader)) {
                    userId = jsonReader.nextString();
                } else if (key.equals("") && hasNonNullValue(jsonReader)) {
                    sortKey = jsonReader.nextString();
                } else if (key.equals("leaderType") && hasNonNullValue(jsonReader)) {
                    leaderType = Integer.valueOf(jsonReader.nextString()).intValue();
                } else if (key.equals("deptName") && hasNonNullValue(jsonReader)) {
                    deptName = jsonReader.nextString();
                } else if (key.equals("mbrStatus") && hasNonNullValue(jsonReader)) {
                    mbrStatus = Integer.valueOf(jsonReader.nextString()).intValue();
                } else if (key.equals("state") && hasNonNullValue(jsonReader)) {
                    state = jsonReader.nextString();
                } else if (key.equals("userName") && hasNonNullValue(jsonReader)) {
                    userName = jsonReader.nextString();
                } else if (key.equals("userNameReal") && hasNonNullValue(jsonReader)) {
                    userNameReal = jsonReader.nextString();
                } else if (key.equals("imageUrl") && hasNonNullValue(jsonReader)) {
                    imageUrl = jsonReader.nextString();
                } else if (key.equals("thumbUrl") && hasNonNullValue(jsonReader)) {
                    thumbUrl = jsonReader.nextString();
                } else if (key.equals("userSortSeq") && hasNonNullValue(jsonReader)) {
                    userSortSeq = jsonReader.nextString();
                } else {
                    jsonReader.skipValue();
                }
            }

            jsonReader.endObject();
            return this;
        }

        // [MemberInfo] Comparator
        @Override
        public int compare(MemberInfo lhs, MemberInfo rhs) {
            if (lhs.userSortSeq == null || lhs.userName == null)
                return 0;

            if (rhs.userSortSeq == null || rhs.userName == null)
                return 0;

            String tmpLhs;
            String tmpRhs;

            if (lhs.userSortSeq.compareTo(rhs.userSortSeq) == 0) {
                tmpLhs = lhs.userName;
                tmpRhs = rhs.userName;
            } else {
                tmpLhs = lhs.userSortSeq;
                tmpRhs = rhs.userSortSeq;
            }

            return tmpLhs.compareTo(tmpRhs);
        }
    }

    public static class ChannelRecord {

    }

    //
    // [ChatDraft]
    //
    public static class ChatDraft extends TTTalkContent implements Shareable {
        public static final Uri DRAFT_URI = Uri.parse(CONTENT_URI + "/draft");
        public int type;
        public String parentKey;
        private String message;
        public TTTalkContent content;

        public ChatDraft() {
            super();

            contentUri = DRAFT_URI;
            type = 0;
        }

        // [override ChatDraft]
        @Override
        public TTTalkContent fromCursor(Cursor cursor) {
            return loadFromCursor(cursor);
        }

        @Override
        public ContentValues toContentValues() {
            ContentValues values = new ContentValues();
            values.put("type", Integer.valueOf(this.type));
            values.put("parent_key", this.parentKey);
            values.put("message", this.message);

            return values;
        }

        // [Draft methods]
        public void setTextDraft(String parentKey, String message) throws JSONException {
            this.type = 4;
            this.parentKey = parentKey;
            this.message = buildTextJson(message);
        }

        private String buildTextJson(String message) throws JSONException {
            JSONObject json = null;

            json = new JSONObject();
            json.put("message", message);

            return json.toString();
        }

        public void setPostDraft(TTTalkContent.Feed chat) throws JSONException {
            this.type = 2;
            this.parentKey = "feed_draft_key";
            this.message = buildFeedJson(chat);
        }

        public void setFeedDraft(TTTalkContent.Feed chat) throws JSONException {
            this.type = 1;
            this.parentKey = "feed_draft_key";
            this.message = buildFeedJson(chat);
        }

        public void setPostDraftWithKey(String parentKey, TTTalkContent.Feed chat) throws JSONException {
            this.type = 2;
            this.parentKey = parentKey;
            this.message = buildFeedJson(chat);

        }

        public void setFeedDraftWithKey(String parentKey, TTTalkContent.Feed chat) throws JSONException {
            this.type = 1;
            this.parentKey = parentKey;
            this.message = buildFeedJson(chat);
        }

        private String buildFeedJson(TTTalkContent.Feed chat) throws JSONException {
            JSONObject json = null;
            json = new JSONObject();
            json.put("message", chat.message);

            if (!chat.recipients.isEmpty()) {
                JSONArray recipients = new JSONArray();
                for (TTTalkContent.FeedRecipient entry : chat.recipients) {
                    JSONObject item = new JSONObject();
                    entry.writeToJson(item);
                    recipients.put(item);
                }

                json.put("recipients", recipients);
            }

            if (chat.hasAttachImages()) {
                JSONArray images = new JSONArray();
                for (TTTalkContent.FeedAttachImage image : chat.attachImages) {
                    images.put(image.toJson());
                }
                json.put("attachImages", images);
            }

            if (chat.hasAttachFiles()) {
                JSONArray files = new JSONArray();
                for (TTTalkContent.FeedAttachFile file : chat.attachFiles) {
                    files.put(file.toJson());
                }
                json.put("attachFiles", files);
            }

            if (chat.hasPlace()) {
                json.put("attachPlace", chat.place.toJson());
            }

            if (chat.hasEvent()) {
                JSONObject event = new JSONObject();
                event.put("eventStart", chat.eventStart);
                event.put("eventEnd", chat.eventEnd);
                event.put("eventAllday", chat.eventAllDay);
                json.put("event", event);
            }
            return json.toString();
        }

        public void setAttachmentDraft(String parentKey, String message, TTTalkContent.FeedAttachment attachment) throws JSONException {

            this.type = 3;
            this.parentKey = parentKey;
            this.message = buildAttachmentJson(message, attachment);

        }

        private String buildAttachmentJson(String message, TTTalkContent.FeedAttachment attachment) throws JSONException {
            JSONObject json = null;

            json = new JSONObject();
            json.put("message", message);

            if (attachment != null) {
                json.put("attachment", attachment.toJson());
            }

            return json.toString();
        }

        // Restore
        public ChatDraft loadFromCursor(Cursor cursor) {
            int c = 0;
            this.rowId = cursor.getLong(c++);
            this.type = cursor.getInt(c++);
            this.parentKey = cursor.getString(c++);
            this.message = cursor.getString(c++);

            try {
                JSONObject json = new JSONObject(message);

                switch (type) {
                    // text
                    case 4: {
                        TTTalkContent.ChatTextMessage inst = new TTTalkContent.ChatTextMessage();
                        inst.text = json.optString("message");

                        this.content = inst;
                        break;
                    }

                    // feed / post
                    case 1:
                    case 2:

                    {
                        TTTalkContent.Feed inst = new TTTalkContent.Feed();
                        inst.message = json.optString("message");

                        JSONArray array = json.optJSONArray("recipients");
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                TTTalkContent.FeedRecipient recipient = new TTTalkContent.FeedRecipient().fromJson(array.getJSONObject(i));
                                inst.recipients.add(recipient);
                            }
                        }

                        array = json.optJSONArray("attachImages");
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                TTTalkContent.FeedAttachImage image = (TTTalkContent.FeedAttachImage) FeedAttachment.create(array.getJSONObject(i));
                                if (image.hasLocalFile()) {
                                    inst.attachImages.add(image);
                                }
                            }
                        }

                        array = json.optJSONArray("attachFiles");
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                TTTalkContent.FeedAttachFile file = (TTTalkContent.FeedAttachFile) FeedAttachment.create(array.getJSONObject(i));
                                if (file.hasLocalFile()) {
                                    inst.attachFiles.add(file);
                                }
                            }
                        }

                        JSONObject jsonItem = json.optJSONObject("attachPlace");
                        if (jsonItem != null) {
                            TTTalkContent.FeedAttachPlace place = (TTTalkContent.FeedAttachPlace) FeedAttachment.create(jsonItem);
                            if (place.hasLocalFile()) {
                                inst.place = place;
                            }
                        }

                        jsonItem = json.optJSONObject("event");
                        if (jsonItem != null) {
                            inst.eventStart = jsonItem.optLong("eventStart", 0);
                            inst.eventEnd = jsonItem.optLong("eventEnd", 0);
                            inst.eventAllDay = jsonItem.optBoolean("eventAllday", false);

                            inst.eventStartDate = toLong(inst.eventStart);
                            inst.eventEndDate = toLong(inst.eventEnd);
                        }

                        this.content = inst;
                        break;
                    }

                    // comment
                    case 3: {
                        TTTalkContent.FeedComment inst = new TTTalkContent.FeedComment();
                        inst.comment = json.optString("message");

                        JSONObject jsonItem = json.optJSONObject("attachment");
                        if (jsonItem != null) {
                            inst.attachment = (TTTalkContent.FeedAttachImage) new TTTalkContent.FeedAttachImage().readBase(jsonItem);
                        }

                        this.content = inst;
                        break;

                    }

                }
            } catch (Exception e) {
                AppLog.warn("MTHINK", "restore [Draft] - Exception=" + e.getMessage(), e);
            }

            return this;
        }
    }

    public static class Contact extends TTTalkContent implements Selectable2, Parcelable {

        private int contactId;
        private String name;
        private String email;
        private String thumbnail;

        public Contact() {
            super();
        }

        public void setContactId(int contactId) {
            this.contactId = contactId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public String getEmail() {
            return email;
        }

        public String getDisplayName() {
            return name;
        }

        public String getPhotoUrl() {
            return thumbnail;
        }

        @Override
        public String toString() {
            return "contactId=" + contactId + ",name=" + name + ",email=" + email + ",thumnail=" + thumbnail;
        }

        @Override
        public ContentValues toContentValues() {
            return null;
        }

        @Override
        public TTTalkContent.Notice fromCursor(Cursor cursor) {
            return null;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

        }
    }

    //
    // NoticeDetail
    //
    public static class NoticeDetail extends TTTalkContent.Notice {
        public String noticeTitle;
        public String content;
        public boolean isHtml;
        public ArrayList<TTTalkContent.NoticeDetail.Attachment> items = new ArrayList<Attachment>();

        public boolean pinned;

        public void addItem(TTTalkContent.NoticeDetail.Attachment inst) {
            items.add(inst);
        }

        static public class Attachment {
            public String key;
            public String label;
            public String value;
            public long timestamp;
            public String fileName;
            public long fileSize;
            public String url;
        }

        @Override
        public int getState() {
            return this.items.size();
        }

        public boolean hasItems() {
            return !this.items.isEmpty();
        }

        public ArrayList<TTTalkContent.NoticeDetail.Attachment> getItems() {
            return this.items;
        }

    }

    public static class Notice extends TTTalkContent implements Archivable, Parcelable {

        public String noticeId;
        public String notiHeader;
        public String senderId;
        public String senderName;
        public String title;
        public boolean read;
        public int noticeType;
        public int state;
        public long createDate;
        public int readCount;
        public int fileCount;

        public Notice() {
            super();
        }

        @Override
        public ContentValues toContentValues() {
            return null;
        }

        @Override
        public Notice fromCursor(Cursor cursor) {
            return null;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }

        public static Notice parseGcmNotice(JSONObject json) {
            try {
                Notice notice = new Notice();

                // optString returns "" for a missing key, so absent fields become empty strings
                // rather than null.
                notice.noticeId = json.optString("notiMsgId");

                // optJSONObject returns null when "alert" is missing or is not an object. The next
                // line then throws a NullPointerException, which the catch turns into a null
                // result.
                JSONObject alert = json.optJSONObject("alert");

                notice.title = alert.optString("message");
                notice.senderName = alert.optString("sender");

                return notice;
            } catch(Exception ee) {
                AppLog.warn("MTHINK", "toNotiGcmParse - Exception=" + ee.getMessage(), ee);
                return null;
            }
        }

        public static Notice parseMqttNotice(JSONObject json) {
            try {
                Notice notice = new Notice();

                notice.noticeId = json.optString("notiMsgId");
                notice.title = json.optString("notiTitle");
                notice.senderName = json.optString("sendUserName");

                return notice;
            } catch(Exception ee) {
                AppLog.warn("MTHINK", "toNotiMqttParse - Exception=" + ee.getMessage(), ee);
                return null;
            }
        }

        public static Notice parseRestoredNotice(JSONObject json) {
            try {
                Notice notice = new Notice();

                notice.noticeId = json.optString("noticeId");
                notice.title = json.optString("noticeTitle");
                notice.senderName = json.optString("senderName");

                return notice;
            } catch(Exception ee) {
                AppLog.warn("MTHINK", "toNotiRestore - Exception=" + ee.getMessage(), ee);
                return null;
            }
        }

        /**
         * Uses the same keys that parseRestoredNotice reads, so the output can be parsed back with
         * it. An empty sender name is left out and comes back as "".
         */
        public String toJsonString() throws JSONException {
            JSONObject json = new JSONObject();

            json.put("noticeId", this.noticeId);
            json.put("noticeTitle", this.title);

            if(!TextUtils.isEmpty(this.senderName)) {
                json.put("senderName", this.senderName);
            }

            return json.toString();
        }

        public int getState() {
            return this.state;
        }
    }

    public static class Poll extends TTTalkContent implements PollContract, Parcelable {

        public static final Creator<TTTalkContent.Poll> CREATOR;
        public static final Uri CONTENT_URI_POLL;

        public int optionCount;
        public int selectedCount;
        public ArrayList<TTTalkContent.FeedRecipient> recipients = new ArrayList<FeedRecipient>();
        public ArrayList<PollQuestion> options = new ArrayList<PollQuestion>();
        public String pollId;
        public String pollTitle;
        public String description;
        public String senderId;
        public String senderName;
        public String thumbUrl;
        public long startDate;
        public long endDate;
        public int maxSelect;
        public boolean anonymous;
        public boolean closed;
        public int electorCount;
        public int joinCount;
        public boolean joined;
        public boolean shareDisabled;
        public boolean isMyPoll;
        public int status;

        static {
            CREATOR = new PollCreator();
            CONTENT_URI_POLL = Uri.parse(TTTalkContent.CONTENT_URI + "/poll");
        }

        public Poll() {
            super();
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them, so both methods must change
         * together. Booleans travel as ints, with 1 meaning true. Options, recipients and the two
         * counters are not parceled, so a copy arrives with empty lists and zero counts.
         */
        public Poll(Parcel parcel) {
            super();
            this.pollId = parcel.readString();
            this.pollTitle = parcel.readString();
            this.description = parcel.readString();
            this.senderId = parcel.readString();
            this.senderName = parcel.readString();
            this.thumbUrl = parcel.readString();
            this.startDate = parcel.readLong();
            this.endDate = parcel.readLong();
            this.maxSelect = parcel.readInt();
            this.anonymous = (parcel.readInt() == 1);
            this.closed = (parcel.readInt() == 1);
            this.status = parcel.readInt();
        }

        @Override
        public ContentValues toContentValues() {
            return null;
        }

        @Override
        public <T extends TTTalkContent> T fromCursor(final Cursor cursor) {
            return null;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * This write order defines the parcel layout that Poll(Parcel) reads back. Adding,
         * removing or reordering a field here must be mirrored there.
         */
        @Override
        public void writeToParcel(final Parcel parcel, final int flags) {
            parcel.writeString(this.pollId);
            parcel.writeString(this.pollTitle);
            parcel.writeString(this.description);
            parcel.writeString(this.senderId);
            parcel.writeString(this.senderName);
            parcel.writeString(this.thumbUrl);
            parcel.writeLong(this.startDate);
            parcel.writeLong(this.endDate);
            parcel.writeInt(this.maxSelect);
            parcel.writeInt(this.anonymous ? 1 : 0);
            parcel.writeInt(this.closed ? 1 : 0);
            parcel.writeInt(this.status);
        }

        public void addOption(final PollQuestion pollOption) {
            this.options.add(pollOption);
        }

        public boolean isEmpty() {
            return this.options.isEmpty();
        }

        public ArrayList<PollQuestion> getOptions() {
            return this.options;
        }

        public static Poll parseGcmPoll(JSONObject json) {
            try {
                Poll poll = new Poll();
                poll.pollId = json.optString("pollId");
                poll.senderId = json.optString("userId");
                // A missing or non-object "alert" makes the next line throw. The catch then logs
                // the error and returns null instead of a partly filled poll.
                JSONObject alert = json.optJSONObject("alert");
                poll.pollTitle = alert.optString("message");

                return poll;
            } catch(Exception ee) {
                AppLog.warn("MTHINK", "toRestore - Exception=" + ee.getMessage(), ee);
                return null;
            }
        }

        public static Poll parseRestoredPoll(JSONObject json) {
            try {
                Poll poll = new Poll();
                poll.pollId = json.optString("pollId");
                poll.pollTitle = json.optString("pollTitle");
                poll.senderId = json.optString("userId");

                return poll;
            } catch(Exception ee) {
                AppLog.warn("MTHINK", "toRestore - Exception=" + ee.getMessage(), ee);
                return null;
            }
        }

        public static Poll parseSenderPoll(JSONObject json) {
            try {
                Poll poll = new Poll();
                poll.pollId = json.optString("pollId");
                poll.pollTitle = json.optString("pollTitle");
                poll.senderId = json.optString("sender");

                return poll;
            } catch(Exception ee) {
                AppLog.warn("MTHINK", "toRestore - Exception=" + ee.getMessage(), ee);
                return null;
            }
        }

        public String toJsonString() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("pollId", this.pollId);
            json.put("pollTitle", this.pollTitle);
            json.put("senderId", this.senderId);

            return json.toString();
        }

        /**
         * A linear scan that returns the first option with this id, or null. If ids repeat, later
         * duplicates are never found.
         */
        public PollQuestion findOption(int optionId) {
            for(PollQuestion item : this.options) {
                if(item.optionId == optionId) {
                    return item;
                }
            }

            return null;
        }

        public static class PollOption {

            public int optionId;
            public String title;
            public String description;
            public boolean selected;
            public int count;
            public int order;
            public int answerRate;
            public String thumbUrl;
        }

        public abstract static class PollQuestion {

            public int optionId;
            public String title = null;
            public String subtitle = null;
            public String thumbUrl;

            /**
             * The subclasses return 1 for single choice, 2 for text and 3 for multiple choice.
             */
            public abstract int getKind();
        }

        public static class PollSingleChoiceItem extends PollQuestion {

            public ArrayList<PollOption> options = new ArrayList<PollOption>();

            public void addOption(final PollOption pollOption) {
                this.options.add(pollOption);
            }

            /**
             * Throws IndexOutOfBoundsException on an empty list. getSecondOption needs at least
             * two entries.
             */
            public PollOption getFirstOption() {
                return this.options.get(0);
            }

            public PollOption getSecondOption() {
                return this.options.get(1);
            }

            /**
             * Pairs this item's optionId with the first selected option only. Returns null when
             * none is selected.
             */
            public Pair<Integer, String> getSelectionPair() {
                for(PollOption item : this.options) {
                    if(item.selected) {
                        return Pair.create(this.optionId, TTTalkContent.ChannelStore.intToText(item.optionId));
                    }
                }

                return null;
            }

            public PollOption findOption(final int optionId) {
                for(PollOption item : this.options) {
                    if(item.optionId == optionId) {
                        return item;
                    }
                }

                return null;
            }

            @Override
            public int getKind() {
                return 1;
            }

            // Selects one of the two options and clears the other.
            public void selectOption(final int n) {
                // Any n other than 0 targets the second option. Both branches read indexes 0 and
                // 1, so a list with fewer than two options throws IndexOutOfBoundsException. If
                // the target is already selected, nothing changes, including the other option's
                // flag.
                if(n == 0) {
                    PollOption first = this.options.get(0);
                    PollOption second;
                    if(first != null && !first.selected) {
                        first.selected = true;
                        second = this.options.get(1);
                        if(second != null) {
                            second.selected = false;
                        }
                    }
                } else {
                    PollOption second2 = this.options.get(1);
                    PollOption first2;
                    if(second2 != null && !second2.selected) {
                        second2.selected = true;
                        first2 = this.options.get(0);
                        if(first2 != null) {
                            first2.selected = false;
                        }
                    }
                }
            }
        }

        public static class PollTextItem extends PollQuestion {

            public String answer;
            public ArrayList<String> answers = new ArrayList<String>();

            public void addAnswer(final String s) {
                this.answers.add(s);
            }

            @Override
            public int getKind() {
                return 2;
            }

            public ArrayList<String> getAnswers() {
                return this.answers;
            }
        }

        public static class PollMultiChoiceItem extends PollQuestion {

            public ArrayList<PollOption> options = new ArrayList<PollOption>();
            public boolean multiple = false;

            public void addOption(final PollOption pollOption) {
                this.options.add(pollOption);
            }

            /**
             * The loop below counts selected options. getSelectionPair uses this count to know
             * where the last comma goes.
             */
            public int countSelected() {
                int n = 0;
                for(PollOption item : this.options) {
                    if(item.selected) {
                        ++n;
                    }
                }

                return n;
            }

            /**
             * In multiple mode, returns this item's optionId with the ids of all selected options
             * joined by commas. Otherwise it returns only the first selected one.
             */
            public Pair<Integer, String> getSelectionPair() {
                if(this.isMultiple()) {
                    StringBuffer joinedSelection = new StringBuffer();
                    // count is the position of the last selected option among the selected ones,
                    // so every id except the last gets a trailing comma. With three options
                    // selected, count is 2 and the result looks like "a,b,c". With none selected,
                    // nothing is appended and the pair carries an empty string rather than null.
                    int count = this.countSelected() - 1;
                    int n = 0;
                    for(PollOption item : this.options) {
                        if(item.selected) {
                            if(n == count) {
                                joinedSelection.append(TTTalkContent.ChannelStore.intToText(item.optionId));
                            } else {
                                joinedSelection.append(TTTalkContent.ChannelStore.intToText(item.optionId)).append(",");
                            }

                            ++n;
                        }
                    }

                    return Pair.create(this.optionId, joinedSelection.toString());
                }

                // On the single-select path, the first selected option wins, and null means
                // nothing is selected.
                for(PollOption item : this.options) {
                    if(item.selected) {
                        return Pair.create(this.optionId, TTTalkContent.ChannelStore.intToText(item.optionId));
                    }
                }
                return null;
            }

            public PollOption findOption(final int optionId) {
                for(PollOption item : this.options) {
                    if(item.optionId == optionId) {
                        return item;
                    }
                }
                return null;
            }

            @Override
            public int getKind() {
                return 3;
            }

            public boolean isMultiple() {
                return this.multiple;
            }

            public ArrayList<PollOption> getOptions() {
                return this.options;
            }

            /**
             * b set to true selects and b set to false deselects. In multiple mode, selecting an
             * id that isn't in the list changes nothing and returns false.
             */
            public boolean setSelection(final int optionId, final boolean b) {
                if(b) {
                    if(this.isMultiple()) {
                        PollOption option = this.findOption(optionId);
                        if(option != null) {
                            option.selected = true;
                            return  true;
                        }

                        return false;
                    } else {
                        // Single mode makes the matching option the only selected one. If no
                        // option has this id, every option ends up cleared and the result is still
                        // true.
                        for(PollOption item : this.options) {
                            item.selected = (item.optionId == optionId);
                        }

                        return true;
                    }
                }

                // Deselecting outside multiple mode changes nothing and returns true, and so does
                // deselecting an id that isn't present.
                if(this.isMultiple()) {
                    PollOption pollOption = this.findOption(optionId);
                    if(pollOption != null) {
                        pollOption.selected = false;
                        return false;
                    }
                }

                return true;
            }
        }
    }

    public static class NotificationItem extends TTTalkContent implements Checkable, Comparator<NotificationItem> {
        /**
         * Both URIs are paths under CONTENT_URI's authority.
         */
        public static final Uri CONTENT_URI_NOTIFICATION;
        public static final Uri CONTENT_URI_NOTIFICATION_ID;
        public String notificationId;
        public String senderId;
        public boolean read;
        public long createDate;
        public String idKey;
        public String json;
        public boolean flag;
        public String actorName;
        public String channelName;
        public String actorPhoto;
        public TTTalkContent linkedContent;
        public String groupName;
        public Spanned spannedText = null;
        public int notificationType;
        public int state;
        public int kind;
        public boolean deleted;

        static {
            CONTENT_URI_NOTIFICATION = Uri.parse(TTTalkContent.CONTENT_URI + "/notification");
            CONTENT_URI_NOTIFICATION_ID = Uri.parse(TTTalkContent.CONTENT_URI + "/notificationIdField");
        }

        /**
         * New notifications point at the notification collection URI. Kind 8 is the value
         * toContentValues stores as push_state.
         */
        public NotificationItem() {
            super();
            this.contentUri = CONTENT_URI_NOTIFICATION;
            this.notificationType = 0;
            this.state = 0;
            this.kind = 8;
        }

        /**
         * Builds the notificationIdField URI with idKey and id as two further path segments.
         * appendPath encodes each value as a single segment, so a slash inside idKey or id does
         * not add segments.
         */
        public static Uri buildUri(String idKey, String id) {
            return CONTENT_URI_NOTIFICATION_ID.buildUpon().appendPath(idKey).appendPath(id).build();
        }

        public static NotificationItem create(final String notificationId, final int notificationType, final String json) {
            NotificationItem notification2 = new NotificationItem();
            notification2.notificationId = notificationId;
            notification2.notificationType = notificationType;
            notification2.json = json;
            return notification2;
        }

        // Prefers the locally stored user name over the name sent with the notification.
        private String resolveSenderName() {
            // The local user lookup is skipped for types 2 and 14 and whenever the feature flag is
            // off. Without a stored user, this falls back to actorName, which may be null or
            // empty.
            if(AppConfig.FeatureFlags.isOptionRealName() && this.notificationType != 2 && this.notificationType != 14) {
                final UserInfo storeUserById = ChannelStore.getInstance().findUser(this.senderId);
                if(storeUserById != null) {
                    return TaskExecutor.formatName(storeUserById.userName, storeUserById.userNameReal);
                }
            }
            return this.actorName;
        }

        public String getMessageText(Resources res) {
            // Every resolveSenderName call repeats the lookup. Types 5, 1, 15, 3 and 2 fall back
            // to the user_unknown string when no name is available. Types 7, 9, 10 and 11 return
            // null in that case. Types 6 and 12 use actorName directly without a lookup. A null
            // result means there is no text for this type or its data is missing.
            switch (this.notificationType) {
                case 14: {
                    if (!TextUtils.isEmpty(this.groupName)) {
                        return res.getString(R.string.notification_group_closed, new Object[]{this.groupName});
                    }
                    return null;
                }
                case 5: {
                    String s;
                    if (!TextUtils.isEmpty(this.resolveSenderName())) {
                        s = this.resolveSenderName();
                    } else {
                        s = res.getString(R.string.user_unknown);
                    }
                    return res.getString(R.string.notification_poll_posted, new Object[]{s});
                }
                case 6: {
                    if (!TextUtils.isEmpty(this.actorName)) {
                        return res.getString(R.string.notification_user_installed, new Object[]{this.actorName});
                    }
                    return null;
                }
                case 12: {
                    if (!TextUtils.isEmpty(this.actorName)) {
                        return res.getString(R.string.notification_user_uninstalled, new Object[]{this.actorName});
                    }
                    return null;
                }
                case 4: {
                    return res.getString(R.string.notification_notice_posted);
                }
                case 1: {
                    String s4;
                    if (!TextUtils.isEmpty(this.resolveSenderName())) {
                        s4 = this.resolveSenderName();
                    } else {
                        s4 = res.getString(R.string.user_unknown);
                    }
                    return res.getString(R.string.notification_feed_posted, new Object[]{s4});
                }
                case 15: {
                    String s5;
                    if (!TextUtils.isEmpty(this.resolveSenderName())) {
                        s5 = this.resolveSenderName();
                        return res.getString(R.string.notification_feed_share_posted, new Object[] { s5 });
                    }
                    s5 = res.getString(R.string.user_unknown);
                    return res.getString(R.string.notification_feed_share_posted, new Object[] { s5 });
                }
                case 3: {
                    String s3;
                    if (!TextUtils.isEmpty(this.resolveSenderName())) {
                        s3 = this.resolveSenderName();
                        return res.getString(R.string.notification_feed_comment_posted, new Object[] { s3 });
                    }
                    s3 = res.getString(R.string.user_unknown);
                    return res.getString(R.string.notification_feed_comment_posted, new Object[] { s3 });
                }
                case 2: {
                    String s2;
                    if (!TextUtils.isEmpty(this.actorName)) {
                        s2 = this.actorName;
                    } else {
                        s2 = res.getString(R.string.user_unknown);
                    }
                    return res.getString(R.string.notification_channel_feed_posted, new Object[] { s2 });
                }
                case 7: {
                    if (!TextUtils.isEmpty(this.resolveSenderName())) {
                        return res.getString(R.string.notification_user_changed, new Object[] { this.resolveSenderName() });
                    }
                    return null;
                }
                case 8: {
                    if (!TextUtils.isEmpty(this.groupName)) {
                        return res.getString(R.string.notification_group_invited, new Object[] { this.groupName });
                    }
                    return null;
                }
                case 9: {
                    // Both the sender name and the group name must be non-empty. Otherwise no text
                    // is produced.
                    if (!TextUtils.isEmpty(this.resolveSenderName()) && !TextUtils.isEmpty(this.groupName)) {
                        return res.getString(R.string.notification_group_accepted, new Object[] { this.resolveSenderName(), this.groupName });
                    }
                    return null;
                }
                case 10: {
                    if (!TextUtils.isEmpty(this.resolveSenderName()) && !TextUtils.isEmpty(this.groupName)) {
                        return res.getString(R.string.notification_group_dropped, new Object[] { this.resolveSenderName(), this.groupName });
                    }
                    return null;
                }
                case 11: {
                    if (!TextUtils.isEmpty(this.resolveSenderName()) && !TextUtils.isEmpty(this.groupName)) {
                        return res.getString(R.string.notification_group_refused, new Object[] { this.resolveSenderName(), this.groupName });
                    }
                    return null;
                }
                case 17: {
                    if (!TextUtils.isEmpty(this.groupName)) {
                        return res.getString(R.string.notification_group_joined, new Object[] { this.groupName });
                    }
                    return null;
                }
                default: {
                    return null;
                }
            }
        }

        public boolean isVisible() {
            // Types 0, 6, 7 and 12 are hidden. Every other type, including unknown ones, is
            // visible.
            return this.notificationType != 0 && this.notificationType != 6 && this.notificationType != 12 && this.notificationType != 7;
        }

        /**
         * Only types 1, 2, 3, 7 and 15 depend on a user setting. All other types always show.
         */
        public boolean shouldShow(final Context context) {
            final AppSettings instance = AppSettings.getInstance(context);
            switch (this.notificationType) {
                case 7: {
                    return instance.isNoticeCenterPopup();
                }
                case 3: {
                    return instance.isNoticeCenterVibrate();
                }
                case 1:
                case 15: {
                    return instance.isNoticeCenterAlarm();
                }
                case 2: {
                    return instance.isNoticeCenterAlarm();
                }
                default: {
                    return true;
                }
            }
        }

        /**
         * Allowed only when isSaved() is true; otherwise it throws UnsupportedOperationException.
         * The field changes before the provider update, so it stays changed even if the update
         * matches no row. Returns the number of rows the provider reports as updated.
         */
        public int updateState(final Context context, final int state) {
            if(isSaved()) {
                this.state = state;
                ContentValues values = new ContentValues();
                values.put("state", state);
                ContentResolver resolver = context.getContentResolver();
                return resolver.update(this.getOwnUri(), values, null, null);
            }

            throw new UnsupportedOperationException();
        }

        public NotificationItem fromCursor(Cursor cursor) {
            // Columns are read by position, so the cursor must supply them in exactly this order,
            // from rowId at 0 to channelName at 11. actorPhoto and flag are not restored, and
            // groupName is rebuilt from json only for the group types.
            this.rowId = cursor.getLong(0);
            this.notificationId = cursor.getString(1);
            this.kind = cursor.getInt(2);
            this.senderId = cursor.getString(3);
            this.notificationType = cursor.getInt(4);
            this.state = cursor.getInt(5);
            // Only the stored integer 1 counts as read; any other value means unread.
            this.read = cursor.getInt(6) == 1;
            this.createDate = cursor.getLong(7);
            this.idKey = cursor.getString(8);
            this.json = cursor.getString(9);
            this.actorName = cursor.getString(10);
            this.channelName = cursor.getString(11);

            // A parse failure is logged and the object is still returned, so content can be null
            // even for a known type.
            try {
                switch (this.notificationType) {

                    case 1:
                    case 2:
                    case 15:
                        // Types 1, 2 and 15 all hold a feed post that parseFrom wrote with
                        // Feed.toJsonString.
                        this.content = Feed.fromNotiJson(new JSONObject(this.json));
                        break;
                    case 3: {
                        JSONObject json = new JSONObject(this.json);
                        FeedResponse feedResponse = new FeedResponse();
                        this.content = feedResponse.parseComment(json);
                        if (this.content != null) {
                            if (TextUtils.isEmpty(this.actorName)) {
                                // When the row has no actorName, the comment's temporary field
                                // fills it.
                                this.actorName = ((FeedComment) this.content).temporary;
                            }
                        }
                        break;
                    }
                    case 4:
                        this.content = Notice.parseRestoredNotice(new JSONObject(this.json));
                        break;
                    case 5:
                        this.content = Poll.parseSenderPoll(new JSONObject(this.json));
                        break;
                    case 6:
                        this.content = ChannelHolder.UserJsonParser.parseUser(new JSONObject(this.json));
                        // These fill-ins happen only when the row has no actorName. channelName
                        // receives the thumbnail URL.
                        if (this.content != null && TextUtils.isEmpty(this.actorName)) {
                            this.actorName = ((UserInfo) this.content).userName;
                            this.channelName = ((UserInfo) this.content).thumbUrl;
                        }
                        break;
                    case 7:
                        this.content = ChannelHolder.UserJsonParser.parseUser(new JSONObject(this.json));
                        if (this.content != null && TextUtils.isEmpty(this.actorName)) {
                            this.actorName = ((UserInfo) this.content).userName;
                            this.channelName = ((UserInfo) this.content).thumbUrl;
                        }
                        break;
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 17: {
                        GroupInfo group = GroupInfo.fromJson(new JSONObject(this.json));
                        this.content = group;
                        if (group != null) {
                            if (this.notificationType == 10) {
                                // For type 10 the stored names are replaced whenever the group's
                                // user differs from the sender. A null senderId throws here and
                                // lands in the catch, which leaves groupName unset.
                                if (!this.senderId.equals(group.userId)) {
                                    this.actorName = group.userName;
                                    this.channelName = group.thumbUrl;
                                }
                            } else {
                                if (TextUtils.isEmpty(this.actorName)) {
                                    this.actorName = group.userName;
                                }
                            }
                            this.groupName = group.groupName;
                        }
                        break;
                    }
                    case 12: {
                        // A type 12 row keeps only the userId, so the user is looked up locally.
                        // If the user is unknown, content stays null.
                        String userId = new JSONObject(this.json).optString("userId");
                        if (!TextUtils.isEmpty(userId)) {
                            UserInfo user = ChannelStore.getInstance().findUser(userId);
                            if (user != null) {
                                this.content = user;
                                this.notificationType = 12;
                                this.idKey = userId;
                            }
                        }
                        break;
                    }
                    case 14: {
                        // If parseGroup returns null, the next line throws and the catch logs it,
                        // so groupName stays unset.
                        GroupSummary group = ChannelHolder.UserJsonParser.parseGroup(new JSONObject(this.json));
                        this.content = group;
                        this.groupName = group.groupName;
                        this.channelName = group.thumbUrl;
                        break;
                    }
                    default:
                        break;
                }
            } catch (Exception e) {
                AppLog.warn("MTHINK", "restore - Exception=" + e.getMessage(), e);
            }
            return this;
        }

        /**
         * Follows the same rules as updateState. read is stored as the integer 1.
         */
        public int markAsRead(final Context context) {
            if(isSaved()) {
                this.read = true;
                final ContentValues contentValues = new ContentValues();
                contentValues.put("read", 1);
                ContentResolver resolver = context.getContentResolver();
                return resolver.update(this.getOwnUri(), contentValues, null, null);
            }

            throw new UnsupportedOperationException();
        }

        /**
         * Column mapping: notificationId goes to push_id, kind to push_state and json to message.
         * read is stored as 1 or 0. actorName, groupName, channelName, actorPhoto, flag,
         * linkedContent and spannedText are not written.
         */
        @Override
        public ContentValues toContentValues() {
            ContentValues values = new ContentValues();
            values.put("push_id", this.notificationId);
            values.put("push_state", this.kind);
            values.put("sender_id", this.senderId);
            values.put("type", this.notificationType);
            values.put("id_key", this.idKey);
            values.put("message", this.json);
            values.put("state", this.state);
            values.put("read", Integer.valueOf(this.read ? 1 : 0));
            values.put("create_date", this.createDate);
            return values;
        }
        public TTTalkContent content;

        public SpannableStringBuilder buildMessage(Resources resources) {

            String text;
            String username;
            SpannableStringBuilder builder;

            switch (this.notificationType) {

                case 1: {

                    if (!TextUtils.isEmpty(resolveSenderName())) {
                        username = resolveSenderName();
                    } else {
                        // Cases 1, 2, 3, 5 and 15 fall back to the unknown-user string and so
                        // always return a builder. The other cases return null when their name or
                        // group name is empty.
                        username = resources.getString(R.string.user_unknown);
                    }

                    int dif = username.length();
                    text = resources.getString(R.string.notification_feed_posted, username);
                    builder = new SpannableStringBuilder(text);
                    // Bolding from 0 assumes the localised string starts with the name
                    // placeholder. A translation that moves the name would bold the wrong
                    // characters.
                    builder.setSpan(new StyleSpan(Typeface.BOLD), 0, dif, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    return builder;
                }

                case 2: {

                    if (!TextUtils.isEmpty(actorName)) {
                        username = actorName;
                    } else {
                        username = resources.getString(R.string.user_unknown);
                    }

                    int dif = username.length();
                    text = resources.getString(R.string.notification_channel_feed_posted, username);
                    builder = new SpannableStringBuilder(text);
                    builder.setSpan(new StyleSpan(Typeface.BOLD), 0, dif, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    return builder;
                }

                case 3: {

                    if (!TextUtils.isEmpty(resolveSenderName())) {
                        username = resolveSenderName();
                    } else {
                        username = resources.getString(R.string.user_unknown);
                    }

                    int dif = username.length();
                    text = resources.getString(R.string.notification_feed_comment_posted, username);
                    builder = new SpannableStringBuilder(text);
                    builder.setSpan(new StyleSpan(Typeface.BOLD), 0, dif, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    return builder;
                }

                case 4: {
                    text = resources.getString(R.string.notification_notice_posted);
                    builder = new SpannableStringBuilder(text);
                    // This message has no name in it, so the whole text is bolded.
                    builder.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    return builder;
                }

                case 5: {

                    if (!TextUtils.isEmpty(resolveSenderName())) {
                        username = resolveSenderName();
                    } else {
                        username = resources.getString(R.string.user_unknown);
                    }

                    int dif = username.length();
                    text = resources.getString(R.string.notification_poll_posted, username);
                    builder = new SpannableStringBuilder(text);
                    builder.setSpan(new StyleSpan(Typeface.BOLD), 0, dif, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    return builder;
                }

                // The *_format strings hold "start:gap" offsets of the bold parts
                case 10: {
                    // Worked example: a format of "3:5" with a 4-character sender and a
                    // 6-character group gives bold ranges [3,7) and [12,18), since start2 = 3 + 5
                    // + 4. The second number counts the characters between the end of the name and
                    // the start of the group.
                    if (!TextUtils.isEmpty(this.actorName) && !TextUtils.isEmpty(this.groupName)) {
                        String pattern = resources.getString(R.string.notification_group_dropped_format);
                        text = resources.getString(R.string.notification_group_dropped, resolveSenderName(), this.groupName);
                        // A non-numeric part makes Integer.valueOf throw NumberFormatException,
                        // and a pattern without ':' makes split[1] throw. Neither is caught here,
                        // so every translation of the *_format strings must keep two integers
                        // separated by ':'.
                        String[] split = pattern.split(":");
                        int start = Integer.valueOf(split[0]);
                        int start2 = ((Integer.valueOf(split[1]) + start) + resolveSenderName().length());
                        builder = new SpannableStringBuilder(text);
                        builder.setSpan(new StyleSpan(Typeface.BOLD), start, resolveSenderName().length() + start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(new StyleSpan(Typeface.BOLD), start2, this.groupName.length() + start2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        return builder;
                    }
                    break;
                }

                case 11: {
                    if (!TextUtils.isEmpty(resolveSenderName()) && !TextUtils.isEmpty(this.groupName)) {
                        String pattern = resources.getString(R.string.notification_group_refused_format);
                        text = resources.getString(R.string.notification_group_refused, resolveSenderName(), this.groupName);
                        String[] split = pattern.split(":");
                        int start = Integer.valueOf(split[0]);
                        int start2 = ((Integer.valueOf(split[1]) + start) + resolveSenderName().length());
                        builder = new SpannableStringBuilder(text);
                        builder.setSpan(new StyleSpan(Typeface.BOLD), start, resolveSenderName().length() + start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(new StyleSpan(Typeface.BOLD), start2, this.groupName.length() + start2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        return builder;
                    }
                    break;
                }

                case 6: {
                    if (!TextUtils.isEmpty(resolveSenderName())) {
                        text = resources.getString(R.string.notification_user_installed, resolveSenderName());
                        builder = new SpannableStringBuilder(text);
                        builder.setSpan(new StyleSpan(Typeface.BOLD), 0, resolveSenderName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        return builder;
                    }
                    break;
                }

                case 7: {
                    if (!TextUtils.isEmpty(resolveSenderName())) {
                        text = resources.getString(R.string.notification_user_changed, resolveSenderName());
                        builder = new SpannableStringBuilder(text);
                        builder.setSpan(new StyleSpan(Typeface.BOLD), 0, resolveSenderName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        return builder;
                    }
                    break;
                }

                case 8: {
                    if (!TextUtils.isEmpty(this.groupName)) {
                        String pattern = resources.getString(R.string.notification_group_invited_format);
                        text = resources.getString(R.string.notification_group_invited, this.groupName);
                        int start = Integer.valueOf(pattern.split(":")[0]);
                        builder = new SpannableStringBuilder(text);
                        // Only the first number of the format is used here, because this string
                        // holds only the group name; it is that name's offset.
                        builder.setSpan(new StyleSpan(Typeface.BOLD), start, this.groupName.length() + start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        return builder;
                    }
                    break;
                }

                case 9: {
                    if (!TextUtils.isEmpty(resolveSenderName()) && !TextUtils.isEmpty(this.groupName)) {
                        String pattern = resources.getString(R.string.notification_group_accepted_format);
                        text = resources.getString(R.string.notification_group_accepted, resolveSenderName(), this.groupName);
                        String[] split = pattern.split(":");
                        int start = Integer.valueOf(split[0]);
                        int start2 = ((Integer.valueOf(split[1]) + start) + resolveSenderName().length());
                        builder = new SpannableStringBuilder(text);
                        builder.setSpan(new StyleSpan(Typeface.BOLD), start, resolveSenderName().length() + start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(new StyleSpan(Typeface.BOLD), start2, this.groupName.length() + start2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        return builder;
                    }
                    break;
                }

                case 12: {
                    if (!TextUtils.isEmpty(resolveSenderName())) {

                        text = resources.getString(R.string.notification_user_uninstalled, resolveSenderName());
                        builder = new SpannableStringBuilder(text);
                        builder.setSpan(new StyleSpan(Typeface.BOLD), 0, resolveSenderName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        return builder;
                    }
                    break;
                }

                case 14: {
                    if (!TextUtils.isEmpty(this.groupName)) {
                        text = resources.getString(R.string.notification_group_closed, this.groupName);
                        builder = new SpannableStringBuilder(text);
                        builder.setSpan(new StyleSpan(Typeface.BOLD), 0, this.groupName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        return builder;
                    }
                    break;
                }

                case 15: {

                    if (!TextUtils.isEmpty(resolveSenderName())) {
                        username = resolveSenderName();
                    } else {
                        username = resources.getString(R.string.user_unknown);
                    }

                    int dif = username.length();
                    text = resources.getString(R.string.notification_feed_share_posted, username);
                    builder = new SpannableStringBuilder(text);
                    builder.setSpan(new StyleSpan(Typeface.BOLD), 0, dif, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    return builder;
                }

                case 17: {
                    if (!TextUtils.isEmpty(this.groupName)) {
                        String pattern = resources.getString(R.string.notification_group_joined_format);
                        text = resources.getString(R.string.notification_group_joined, this.groupName);
                        int start = Integer.valueOf(pattern.split(":")[0]);
                        builder = new SpannableStringBuilder(text);
                        builder.setSpan(new StyleSpan(Typeface.BOLD), start, this.groupName.length() + start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        return builder;
                    }
                    break;
                }

                default:
                    break;
            }
            // Reached for unhandled types and for cases whose name or group name is empty, so
            // callers must handle null.
            return null;
        }

        /**
         * Returns the summary text for this notification. It is null when content is missing or is
         * not the class this type expects.
         */
        public String getSummary(Resources res) {

            TTTalkContent current = this.content;
            if (current == null) {
                return null;
            }

            int type = this.notificationType;
            // Types 1, 2 and 15 skip these checks and use the Feed branch below. Any other
            // type not listed here returns null.
            if (type != 1 && type != 2) {
                if (type == 3) {
                    if (current instanceof FeedComment) {
                        String comment = ((FeedComment) current).getSpannedComment().toString();
                        if (TextUtils.isEmpty(comment)) {
                            // A comment with no text gets the photo summary string instead of an
                            // empty line.
                            return res.getString(R.string.feed_deatil_summary_photo);
                        }
                        return comment;
                    }
                    return null;
                }
                if (type == 4) {
                    if (current instanceof Notice) {
                        return ((Notice) current).title;
                    }
                    return null;
                }
                if (type == 5) {
                    if (current instanceof Poll) {
                        return ((Poll) current).pollTitle;
                    }
                    return null;
                }
                if (type != 15) {
                    return null;
                }
            }

            if (this.content instanceof Feed) {
                Feed member = (Feed) this.content;
                // Only feedType 1 posts, which are stored as type 2, show a non-empty title. All
                // others show sumupText.
                if (member.feedType == 1 && !TextUtils.isEmpty(member.title)) {
                    return member.title;
                }
                return member.sumupText;
            }
            return null;
        }

        /**
         * Type 2 notifications never count as owned. userId must not be null, and a null senderId
         * gives false.
         */
        public boolean isOwnedBy(String userId) {

            if (this.notificationType == 2) {
                return false;
            }

            return userId.equals(this.senderId);
        }

        /**
         * Fills this object from a server message and maps the server "type" onto the local
         * notificationType, for example 60 to 8, 63 to 10 and 90 to 14. The userId argument stays
         * as senderId unless the payload supplies its own sender.
         */
        public NotificationItem parseFrom(ChannelStore channel, String userId, String json, long date) {
            this.senderId = userId;
            this.createDate = date;

            try {
                JSONObject jsonObj = new JSONObject(json);
                JSONObject contents = jsonObj.optJSONObject("contents");
                // Without "contents" only senderId and createDate are set. notificationId and
                // notificationType keep whatever values they had.
                if (contents == null) {
                    AppLog.error("MTHINK", "parse - Exception=content is NULL");
                    return this;
                }

                this.notificationId = jsonObj.optString("id");
                int notiType = jsonObj.optInt("type", -1);

                switch (notiType) {

                    case 20:
                    case 21: {
                        FeedPostParser parser = new FeedPostParser();
                        Feed feed = parser.parseFeedPost(contents);

                        // feedType 1 becomes type 2, feedType 2 becomes type 15, and any other
                        // value becomes type 1. getSummary prefers a title only for feedType 1.
                        if (feed.feedType == 1) {
                            this.notificationType = 2;
                        } else if (feed.feedType == 2) {
                            this.notificationType = 15;
                        } else {
                            this.notificationType = 1;
                        }

                        // If either date is zero, both are set to the same current time, so the
                        // stored post never carries a zero date.
                        if (feed.dateCreate == 0 || feed.dateUpdate == 0) {
                            feed.dateUpdate = feed.dateCreate = System.currentTimeMillis();
                        }

                        // json is re-serialised from the parsed post, and fromCursor reads it back
                        // with Feed.fromNotiJson, so these two formats must stay in step.
                        this.json = feed.toJsonString();
                        this.content = feed;
                        this.actorName = feed.sourceTitle;
                        this.channelName = feed.sourceUrl;
                        // The payload's sender replaces the userId argument.
                        this.senderId = feed.senderId;
                        this.idKey = feed.feedId;
                        this.actorPhoto = feed.userNameReal;
                        break;
                    }

                    case 29: {

                        FeedPostParser feedPostParser = new FeedPostParser();
                        Feed shareMember = feedPostParser.parseFeedPost(contents);
                        this.notificationType = 16;

                        if (shareMember.dateCreate == 0 || shareMember.dateUpdate == 0) {
                            shareMember.dateUpdate = shareMember.dateCreate = System.currentTimeMillis();
                        }

                        this.json = shareMember.toJsonString();
                        this.content = shareMember;
                        this.actorName = shareMember.sourceTitle;
                        this.actorPhoto = shareMember.userNameReal;
                        this.channelName = shareMember.sourceUrl;
                        this.senderId = shareMember.senderId;
                        this.idKey = shareMember.feedId;
                        break;
                    }

                    case 70: {
                        this.notificationType = 6;
                        UserInfo user = ChannelHolder.UserJsonParser.parseUser(contents);
                        this.json = contents.toString();
                        this.actorName = user.userName;
                        this.actorPhoto = user.deptName;
                        this.channelName = user.thumbUrl;
                        this.content = user;
                        this.idKey = user.userId;
                        break;
                    }

                    case 71: {
                        String removedUserId = contents.optString("userId");
                        // No user is parsed here and content stays null. fromCursor later reads
                        // the userId back from json and looks the user up locally.
                        this.json = contents.toString();
                        this.content = null;
                        this.notificationType = 12;
                        this.idKey = removedUserId;
                        break;
                    }

                    case 80: {
                        this.notificationType = 7;
                        UserInfo user = ChannelHolder.UserJsonParser.parseUser(contents);
                        this.json = contents.toString();
                        this.content = user;
                        this.actorName = user.userName;
                        this.channelName = user.thumbUrl;
                        this.idKey = user.userId;
                        break;
                    }

                    case 62: {
                        this.notificationType = 11;
                        // Refusals get state 3, invitations (60) get state 1 and joins (64) get
                        // state 0. Only state 1 changes the order in compare.
                        this.state = 3;
                        GroupInfo group = GroupInfo.fromJson(contents);
                        this.json = contents.toString();
                        this.content = group;
                        this.actorName = group.userName;
                        this.actorPhoto = group.deptName;
                        this.channelName = group.thumbUrl;
                        this.groupName = group.groupName;
                        this.idKey = group.groupId;
                        break;
                    }

                    case 61: {
                        this.notificationType = 9;
                        GroupInfo group = GroupInfo.fromJson(contents);
                        this.json = contents.toString();
                        this.content = group;
                        this.actorName = group.userName;
                        this.actorPhoto = group.deptName;
                        this.channelName = group.thumbUrl;
                        this.groupName = group.groupName;
                        this.idKey = group.groupId;
                        break;
                    }

                    case 60: {
                        this.notificationType = 8;
                        this.state = 1;
                        GroupInfo group = GroupInfo.fromJson(contents);
                        this.json = contents.toString();
                        this.content = group;
                        this.actorName = group.userName;
                        this.actorPhoto = group.deptName;
                        this.channelName = group.thumbUrl;
                        this.groupName = group.groupName;
                        this.idKey = group.groupId;
                        break;
                    }

                    case 63: {
                        this.notificationType = 10;
                        GroupInfo group = GroupInfo.fromJson(contents);
                        this.json = contents.toString();
                        this.content = group;
                        this.actorName = group.userName;
                        this.actorPhoto = group.deptName;
                        this.channelName = group.thumbUrl;
                        this.groupName = group.groupName;
                        this.idKey = group.groupId;

                        // Someone else left: take the picture from the locally known user
                        if (!userId.equals(group.userId)) {
                            // The local user's picture replaces the group thumbnail only when that
                            // user is known. Otherwise the group's thumbUrl stays.
                            UserInfo memUser = channel.findUser(group.userId);
                            if (memUser != null) {
                                this.channelName = memUser.thumbUrl;
                            }
                        }

                        break;
                    }

                    case 64: {
                        this.notificationType = 17;
                        this.state = 0;
                        GroupInfo group = GroupInfo.fromJson(contents);
                        this.json = contents.toString();
                        this.content = group;
                        this.actorName = group.userName;
                        this.actorPhoto = group.deptName;
                        this.channelName = group.thumbUrl;
                        this.groupName = group.groupName;
                        this.idKey = group.groupId;
                        break;
                    }

                    case 90: {
                        this.notificationType = 14;
                        GroupSummary group = ChannelHolder.UserJsonParser.parseGroup(contents);
                        this.json = contents.toString();
                        this.content = group;
                        this.actorName = group.groupName;
                        this.channelName = group.thumbUrl;
                        this.groupName = group.groupName;
                        this.idKey = group.groupId;
                        break;
                    }

                    case 50: {
                        this.notificationType = 5;
                        Poll poll = Poll.parseRestoredPoll(contents);
                        // The stored JSON is the poll's own serialisation, which fromCursor reads
                        // with Poll.parseSenderPoll.
                        this.json = poll.toJsonString();
                        this.content = poll;
                        this.idKey = poll.pollId;

                        // The poll's author is looked up by the userId argument, not from the
                        // payload. With no local match, actorName, actorPhoto and channelName stay
                        // unset.
                        UserInfo user = channel.findUser(userId);
                        if (user != null) {
                            this.actorName = user.userName;
                            this.actorPhoto = user.deptName;
                            this.channelName = user.thumbUrl;
                        }
                        break;
                    }

                    case 40: {
                        this.notificationType = 4;
                        Notice notice = Notice.parseMqttNotice(contents);
                        // The stored JSON is the notice's own serialisation, which fromCursor
                        // reads with Notice.parseRestoredNotice.
                        this.json = notice.toJsonString();
                        this.content = notice;
                        this.idKey = notice.noticeId;
                        break;
                    }

                    case 30:
                    case 31: {
                        this.notificationType = 3;
                        FeedResponse feedResponse = new FeedResponse();
                        FeedComment comment = feedResponse.parseComment(contents);
                        this.json = contents.toString();
                        this.content = comment;
                        this.actorName = comment.userName;
                        this.channelName = comment.extra;
                        this.idKey = comment.feedId;
                        this.actorPhoto = comment.userNameReal;
                        break;
                    }

                    default:
                        // An unknown type leaves notificationType, json and content as they were.
                        if (AppLog.fileLogEnabled) {
                            AppLog.error("MTHINK", "parse = unKnown type, type=" + notiType);
                        }
                        break;
                }
            } catch (Exception e) {
                AppLog.warn("MTHINK", "parse - Exception=" + e.getMessage(), e);
            }

            return this;
        }

        // Entries with state 1 come first; within each group the newest comes first
        @Override
        public int compare(NotificationItem lhs, NotificationItem rhs) {

            final long date1 = lhs.createDate;
            final long date2 = rhs.createDate;
            int result = 0;
            // parseFrom gives invitations (server type 60) state 1, so they sort ahead of
            // everything else.
            final boolean isMark1 = lhs.state == 1;
            final boolean isMark2 = rhs.state == 1;

            // Within state 1, the larger createDate comes first and equal dates give 0.
            if (isMark1 && isMark2) {
                if (date2 < date1) {
                    result = -1;
                } else if (date2 != date1) {
                    result = 1;
                }
                return result;
            }

            if (isMark1) {
                return -1;
            }
            if (isMark2) {
                return 1;
            }

            // Unmarked entries use the same newest-first order.
            if (date1 < date2) {
                return 1;
            } else if (date1 > date2) {
                return -1;
            }

            return 0;
        }
    }

    public interface MinorContent {
    }

    public interface Downloadable {
    }

    public interface FeedContent {
    }

    public interface Uploadable {
    }

    public interface Markable {
    }

    public static class GroupSummary extends TTTalkContent implements Countable, Comparator<GroupSummary> {
        public String groupId;
        public String groupName;
        public int groupType;
        public int groupOrder;
        public int groupColor;
        public String thumbUrl;
        public String imageUrl;
        public boolean groupChat;
        public int memberCount;
        public boolean leaderYn;
        public static final Uri groupUri = Uri.parse(CONTENT_URI + "/group");
        public static final Uri groupIdUri = Uri.parse(CONTENT_URI + "/groupGroupIdField");
        public String extraNote;
        public String extraId;

        /**
         * groupId is added as one encoded path segment after the groupGroupIdField path.
         */
        public static Uri groupUriFor(String groupId) {
            return groupIdUri.buildUpon().appendPath(groupId).build();
        }

        @Override
        public int compare(GroupSummary lhs, GroupSummary rhs) {
            // Sorts ascending by groupOrder, e.g. orders 3 and 5 give -2, so 3 comes first.
            return lhs.groupOrder - rhs.groupOrder;
        }

        public GroupSummary() {
            super();
            contentUri = groupUri;
            extraNote = null;
        }

        @Override
        public TTTalkContent fromCursor(Cursor cursor) {
            return fillFromCursor(cursor);
        }

        /**
         * Column order has to match the group projection: 0 is the row id, then group_id through
         * leaderYn; flags are true only for 1.
         */
        public GroupSummary fillFromCursor(Cursor cursor) {
            contentUri = groupUri;
            rowId = cursor.getLong(0);
            groupId = cursor.getString(1);
            groupName = cursor.getString(2);
            groupType = cursor.getInt(3);
            groupOrder = cursor.getInt(4);
            groupColor = cursor.getInt(5);
            thumbUrl = cursor.getString(6);
            imageUrl = cursor.getString(7);
            groupChat = cursor.getInt(8) == 1;
            memberCount = cursor.getInt(9);
            leaderYn = cursor.getInt(10) == 1;
            return this;
        }

        @Override
        public ContentValues toContentValues() {
            ContentValues values = new ContentValues();
            values.put("group_id", groupId);
            values.put("group_name", groupName);
            values.put("group_type", groupType);
            values.put("group_order", groupOrder);
            values.put("group_color", groupColor);
            values.put("thumb_url", thumbUrl);
            values.put("image_url", imageUrl);
            values.put("group_chat", groupChat);
            values.put("member_count", memberCount);
            values.put("leaderYn", leaderYn);
            return values;
        }

        @Override
        public int update(Context context, ContentValues values) {
            // The group cache entry for groupId is evicted only after the row write has returned.
            int result = super.update(context, values);
            ChannelStore.getInstance().evictGroup(groupId);
            return result;
        }

        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer("toString - Group=");
            sb.append("mId=" + rowId).append("mGroupoId=" + groupId + ", ")
                    .append("mGroupName=" + groupName + ", ").append("mGroupType=" + groupType + ", ")
                    .append("mGroupOrder=" + groupOrder);

            return sb.toString();
        }

        @Override
        public int delete(Context context) {
            // Only a saved group is accepted; an unsaved one throws UnsupportedOperationException.
            if (isSaved()) {
                return TTTalkDBProvider.dispatchGroupDeleteBatch(this);
            } else {
                throw new UnsupportedOperationException();
            }
        }
    }

    public static final class ChannelInfo extends TTTalkContent implements Alarmable {
        public String groupId;
        public int notification;
        public String ringtone;
        public static final Uri alarmUri = Uri.parse(CONTENT_URI + "/groupAlarm");
        public static final Uri alarmGroupIdUri = Uri.parse(CONTENT_URI + "/groupAlarmGroupIdField");

        public ChannelInfo() {
            super();
            contentUri = alarmUri;
            // all notification flag bits set
            notification = 63;
        }

        @Override
        public TTTalkContent fromCursor(Cursor cursor) {
            return fillFromCursor(cursor);
        }

        /**
         * Column order: 0 row id, 1 groupId, 2 notification, 3 ringtone.
         */
        public ChannelInfo fillFromCursor(Cursor cursor) {
            contentUri = alarmUri;
            rowId = cursor.getLong(0);
            groupId = cursor.getString(1);
            notification = cursor.getInt(2);
            ringtone = cursor.getString(3);
            return this;
        }

        @Override
        public ContentValues toContentValues() {
            ContentValues values = new ContentValues();
            values.put("groupId", groupId);
            values.put("notification", notification);
            values.put("ringtone", ringtone);
            return values;
        }

        public int getNotification() {
            return notification;
        }

        public String getRingtone() {
            // A null ringtone reads back as "default".
            return ringtone == null ? "default" : ringtone;
        }

        public boolean isChatAlarmOn() {
            return (notification & 0x20) == 0x20;
        }

        public boolean isCommentAlarmOn() {
            return (notification & 0x8) == 0x8;
        }

        public boolean isFeedAlarmOn() {
            return (notification & 0x4) == 0x4;
        }

        public boolean isPushAlarmOn() {
            return (notification & 0x1) == 0x1;
        }

        /**
         * Only a saved row may change; the field is set first and then just the notification
         * column is written.
         */
        public void setNotification(int i) {
            if (isSaved()) {
                notification = i;
                ContentValues values = new ContentValues();
                values.put("notification", i);
                update(TTTalkApplication.appContext, values);
            } else {
                throw new UnsupportedOperationException();
            }
        }

        /**
         * Memory holds "" for a null argument while the row receives the argument as given.
         */
        public void setRingtone(String mRingtone) {
            if (isSaved()) {
                ringtone = mRingtone == null ? "" : mRingtone;
                ContentValues values = new ContentValues();
                values.put("ringtone", mRingtone);
                update(TTTalkApplication.appContext, values);
            } else {
                throw new UnsupportedOperationException();
            }
        }
    }

    public static class GroupContent extends GroupSummary {
        public ChatRoom chatRoom = new ChatRoom();
        public ArrayList<GroupInfo> members = new ArrayList<>();
        public HashSet<String> allowedUserIds = new HashSet<>();

        public void allowUser(String userId) {
            allowedUserIds.add(userId);
        }

        public GroupContent fromJsonString(String jsonString) throws Exception {
            JSONObject json = new JSONObject(jsonString);
            fromJson(json);
            return this;
        }

        public GroupContent fromJson(JSONObject json) throws Exception {
            this.groupId = json.optString("grpId");
            this.groupName = json.optString("grpName");
            this.groupType = json.optInt("grpType");
            this.thumbUrl = json.optString("thumbUrl");
            this.imageUrl = json.optString("imageUrl");
            this.groupColor = json.optInt("skinColor");
            // A missing grpChatYn or leaderYn counts as 1, so the group defaults to chat enabled
            // and leader; a missing mbrCnt gives 0.
            this.groupChat = json.optInt("grpChatYn", 1) == 1;
            this.memberCount = json.optInt("mbrCnt", 0);
            this.leaderYn = json.optInt("leaderYn", 1) == 1;
            // Fields above are already overwritten when any of the checks below throws, so a
            // failed parse leaves this object partly filled.
            String chatRoomId = json.optString("chattRoomId");
            if (TextUtils.isEmpty(chatRoomId)) {
                throw new Exception("Not found chattRoomId !!!");
            } else {
                long now = System.currentTimeMillis();
                this.chatRoom.topic = ChatRoom.buildTopicPath(chatRoomId);
                this.chatRoom.type = 10;
                this.chatRoom.createDate = now;
                this.chatRoom.updateDate = now;
                this.chatRoom.setGroup(this);
                // getJSONArray throws a JSONException when "members" is absent, unlike the
                // optional reads above.
                JSONArray memberArray = json.getJSONArray("members");

                for (int i = 0; i < memberArray.length(); ++i) {
                    JSONObject mbr = memberArray.getJSONObject(i);
                    JSONObject usr = mbr.optJSONObject("user");
                    if (usr == null) {
                        throw new Exception("Not found UserInfo !!!");
                    }

                    GroupInfo member;
                    String userId;
                    // with no allowed ids every member is taken, else only the allowed ones
                    if (this.allowedUserIds.isEmpty()) {
                        member = new GroupInfo();
                        member.groupId = this.groupId;
                        member.userId = mbr.optString("userId");
                        member.leaderType = mbr.optInt("leaderType");
                        member.mbrStatus = mbr.optInt("mbrStatus");
                        member.userName = usr.optString("userName");
                        member.deptName = usr.optString("deptName");
                        member.cellPhone = usr.optString("tel");
                        member.thumbUrl = usr.optString("thumbUrl");
                        member.imageUrl = usr.optString("imageUrl");
                        member.openCellPhone = usr.optInt("telOpenYn") == 1;
                        member.chattAllowed = usr.optInt("chattingAllowYn") == 1;
                        member.appInstalled = usr.optInt("appInstallYn") == 1;
                        // A member without userSortSeq gets "999999".
                        member.userSort = usr.optString("userSortSeq", "999999");
                        this.members.add(member);
                    } else {
                        userId = mbr.optString("userId");
                        if (userId != null && this.allowedUserIds.contains(userId)) {
                            member = new GroupInfo();
                            member.groupId = this.groupId;
                            member.userId = userId;
                            member.leaderType = mbr.optInt("leaderType");
                            member.mbrStatus = mbr.optInt("mbrStatus");
                            member.userName = usr.optString("userName");
                            member.deptName = usr.optString("deptName");
                            member.cellPhone = usr.optString("tel");
                            member.thumbUrl = usr.optString("thumbUrl");
                            member.imageUrl = usr.optString("imageUrl");
                            member.openCellPhone = usr.optInt("telOpenYn") == 1;
                            member.chattAllowed = usr.optInt("chattingAllowYn") == 1;
                            member.appInstalled = usr.optInt("appInstallYn") == 1;
                            member.userSort = usr.optString("userSortSeq", "999999");
                            this.members.add(member);
                        }
                    }
                }

                // Throws when the filter leaves no member, even if the array itself was not empty.
                if (this.members.isEmpty()) {
                    throw new Exception("member count is zero");
                } else {
                    return this;
                }
            }
        }

        /**
         * Only for a row already saved; an unsaved group throws UnsupportedOperationException and
         * nothing is written.
         */
        public void updateGroup(Context context) throws OperationApplicationException, RemoteException {
            if (isSaved()) {
                ChannelStore store = ChannelStore.getInstance();
                ArrayList<ContentProviderOperation> operations = new ArrayList<>();

                // Each member adds up to two inserts, a user row and a membership row, each only
                // when the store does not already hold it.
                for (GroupInfo member : this.members) {
                    if (!store.hasUser(member.userId)) {
                        operations.add(ContentProviderOperation.newInsert(UserInfo.USER_URI).withValues(member.toContentValues()).build());
                    }
                    if (!store.hasUserInGroup(member.userId, this.groupId)) {
                        ContentValues values = new ContentValues();
                        values.put("group_id", this.groupId);
                        values.put("user_id", member.userId);
                        values.put("state", member.mbrStatus);
                        values.put("member", member.leaderType);
                        operations.add(ContentProviderOperation.newInsert(Attachment.USER_GROUP_URI).withValues(values).build());
                    }
                }

                // The group row update goes last, after all member inserts in the same batch.
                operations.add(ContentProviderOperation.newUpdate(GroupSummary.groupUriFor(this.groupId)).withValues(this.toContentValues()).build());
                // The authority string has to match AUTHORITY; a failing operation surfaces as
                // OperationApplicationException.
                context.getContentResolver().applyBatch("com.lorsatix.mthink.eumc.store.provider", operations);
            } else {
                throw new UnsupportedOperationException();
            }
        }

        /**
         * The reverse rule of updateGroup: only an unsaved group may be inserted, otherwise
         * UnsupportedOperationException.
         */
        public void insertGroup(Context context) throws OperationApplicationException, RemoteException {
            if (!isSaved()) {
                ChannelStore store = ChannelStore.getInstance();
                ArrayList<ContentProviderOperation> operations = new ArrayList<>();

                for (GroupInfo member : this.members) {
                    if (!store.hasUser(member.userId)) {
                        operations.add(ContentProviderOperation.newInsert(UserInfo.USER_URI).withValues(member.toContentValues()).build());
                    }
                    if (!store.hasUserInGroup(member.userId, this.groupId)) {
                        ContentValues values = new ContentValues();
                        values.put("group_id", this.groupId);
                        values.put("user_id", member.userId);
                        values.put("state", member.mbrStatus);
                        values.put("member", member.leaderType);
                        operations.add(ContentProviderOperation.newInsert(Attachment.USER_GROUP_URI).withValues(values).build());
                    }
                }

                // The chat room row and then the group row are queued after the member rows, so
                // members go first in the batch.
                ContentProviderOperation insertChatRoom = ContentProviderOperation.newInsert(ChatRoom.ROOM_URI).withValues(this.chatRoom.toContentValues()).build();
                operations.add(insertChatRoom);

                ContentProviderOperation Group = ContentProviderOperation.newInsert(GroupSummary.groupUri).withValues(this.toContentValues()).build();
                operations.add(Group);

                context.getContentResolver().applyBatch("com.lorsatix.mthink.eumc.store.provider", operations);
            } else {
                throw new UnsupportedOperationException();
            }
        }

        /**
         * Members are written one call at a time before the group row, outside any batch, so a
         * failure part way leaves the earlier rows in place.
         */
        @Override
        public int update(Context context, ContentValues values) {
            if (isSaved()) {
                ChannelStore store = ChannelStore.getInstance();

                for (GroupInfo member : this.members) {
                    if (!store.hasUser(member.userId)) {
                        member.insert(context);
                    }

                    if (!store.hasUserInGroup(member.userId, this.groupId)) {
                        ContentValues groupMemberValues = new ContentValues();
                        groupMemberValues.put("group_id", this.groupId);
                        groupMemberValues.put("user_id", member.userId);
                        groupMemberValues.put("state", member.mbrStatus);
                        groupMemberValues.put("member", member.leaderType);
                        context.getContentResolver().insert(Attachment.USER_GROUP_URI, groupMemberValues);
                    }
                }

                return super.update(context, values);
            } else {
                throw new UnsupportedOperationException();
            }
        }
    }

    public abstract static class ChatMessage extends TTTalkContent implements Selectable, Comparator<ChatMessage> {
        public String topic;
        public String messageId;
        public String senderId;
        public int contentType;
        public int msgType;
        public long msgTime;
        public int msgState;
        public int count;
        public String tag;
        public String[] userIds;
        public boolean read;
        public String cachedText;
        // Sender's name and picture as the message arrives; not stored with the row.
        public String senderName;
        public String senderThumbUrl;
        public static final Uri chattUri = Uri.parse(CONTENT_URI + "/chatt");
        public static final Uri messageIdUri = Uri.parse(CONTENT_URI + "/chattMessageIdField");
        public static final Uri topicUri = Uri.parse(CONTENT_URI + "/chattTopicField");

        /**
         * messageId is added as one encoded path segment after the chattMessageIdField path.
         */
        public static Uri getMessageUriFor(String messageId) {
            return messageIdUri.buildUpon().appendPath(messageId).build();
        }

        public static Uri getTopicUriFor(String topic) {
            return topicUri.buildUpon().appendPath(topic).build();
        }

        public ChatMessage() {
            super();
            contentUri = chattUri;
            msgState = 0;
            read = false;
        }

        /**
         * Every content type other than 1 counts as rich, including unknown values.
         */
        public boolean isRichContent() {
            return contentType != 1;
        }

        @Override
        public TTTalkContent fromCursor(Cursor cursor) {
            return fillFromCursor(cursor);
        }

        public ChatMessage fillFromCursor(Cursor cursor) {
            contentUri = chattUri;
            rowId = cursor.getLong(0);
            topic = cursor.getString(1);
            messageId = cursor.getString(2);
            senderId = cursor.getString(3);
            msgType = cursor.getInt(4);
            contentType = cursor.getInt(5);
            msgTime = cursor.getLong(7);
            msgState = cursor.getInt(8);
            count = cursor.getInt(9);
            read = cursor.getInt(10) == 1;
            // Column 6 holds the content but is parsed last, so setContentText runs with the other
            // fields already filled from the row.
            setContentText(cursor.getString(6));
            return this;
        }

        /**
         * The field always changes; the row is written only when this message is already saved.
         */
        public void setMsgState(int state) {
            msgState = state;
            if (isSaved()) {
                ContentValues values = new ContentValues();
                values.put("msg_state", state);
                update(TTTalkApplication.appContext, values);
            }
        }

        @Override
        public ContentValues toContentValues() {
            try {
                ContentValues values = new ContentValues();
                values.put("topic", topic);
                values.put("msg_id", messageId);
                values.put("sender_id", senderId);
                values.put("msg_type", msgType);
                values.put("content_type", contentType);
                values.put("content", toFullJson());
                values.put("msg_time", msgTime);
                values.put("msg_state", msgState);
                values.put("count", count);
                values.put("msg_read", read ? 1 : 0);
                return values;
            } catch (Exception e) {
                AppLog.warn("MTHINK", "toContentValues - TTTalkContent.Chatt, Exception=" + e.getMessage(), e);
                return null;
            }
        }

        /**
         * Never returns null; an unset array reads as empty.
         */
        public String[] getUserIds() {
            return userIds == null ? new String[0] : userIds;
        }

        public void setUserIds(Set<String> mUserIds) {
            // With featureFlagB set the given ids are dropped; otherwise mUserIds must not be
            // null.
            if (AppConfig.featureFlagB) {
                userIds = new String[0];
            } else {
                userIds = mUserIds.toArray(new String[0]);
            }
        }

        public abstract void setContentText(String text);

        /**
         * Writes only the stored content column; the in-memory fields stay as they were until the
         * row is read again.
         */
        public void updateContent(String text) {
            if (isSaved()) {
                ContentValues values = new ContentValues();
                values.put("content", text);
                update(TTTalkApplication.appContext, values);
            }
        }

        /**
         * 2 gives an image, 3 a video and 4 a file message; every other value, including unknown
         * ones, gives a text message.
         */
        public static ChatMessage create(int chatType) {
            switch (chatType) {
                case 2:
                    return new ChatImageMessage();
                case 3:
                    return new ChatVideoMessage();
                case 4:
                    return new ChatFileMessage();

                default:
                    return new ChatTextMessage();
            }
        }

        public abstract String getSummary();

        public abstract String toRemoteJson() throws JSONException;

        public abstract String toFullJson() throws JSONException;

        // Messages in state 1 come first, ordered by time; the others follow in row order.
        @Override
        public int compare(ChatMessage lhs, ChatMessage rhs) {
            if (lhs.msgState != 1 && rhs.msgState != 1) {
                if (lhs.rowId > rhs.rowId) {
                    return 1;
                } else if (lhs.rowId < rhs.rowId) {
                    return -1;
                } else {
                    return 0;
                }
            } else if (lhs.msgState != 1 && rhs.msgState == 1) {
                return 1;
            } else if (lhs.msgState == 1 && rhs.msgState != 1) {
                return -1;
            } else if (lhs.msgTime > rhs.msgTime) {
                return 1;
            } else if (lhs.msgTime < rhs.msgTime) {
                return -1;
            } else if (lhs.msgTime == rhs.msgTime) {
                return lhs.messageId.compareTo(rhs.messageId);
            } else {
                return 0;
            }
        }

        public void cleanup() {
        }
    }

    public static final class ChatFileMessage extends ChatUploadMessage {
        public String fileName;
        public long fileSize;
        public String previewText;
        public String localPath;
        public String remoteUrl;
        public MultipartUploader.UploadTask downloadTask = null;

        @Override
        public void execute(Context reqContext, int mode, String passBy, UploadListener rspListener) {
            // The returned task is kept in downloadTask so it can be reached after the call.
            this.downloadTask = ServerApi.requestChatDocUpload(reqContext, mode, passBy, this, rspListener);
        }

        /**
         * The whole content JSON is rebuilt and written, not just the path, so it also carries the
         * current remote URL, name, size and preview.
         */
        public void setLocalPath(String localPath) throws JSONException {
            this.localPath = localPath;
            if (isSaved()) {
                ContentValues values = new ContentValues();
                values.put("content", toFullJson());
                update(TTTalkApplication.appContext, values);
            }
        }

        @Override
        public void cleanup() {
            // Only a file that has both a preview text and a local path is deleted here; other
            // files are left alone.
            if (!TextUtils.isEmpty(previewText) && !TextUtils.isEmpty(localPath)) {
                File file = FileLoader.getFileFromPath(localPath);
                if (file.exists()) {
                    if (AppLog.infoEnabled) {
                        AppLog.info("MTHINK", "deleteCache - [CHAT] text preview file=" + localPath);
                    }

                    // When the delete fails at once, the file is queued for removal at JVM exit
                    // instead.
                    if (!file.delete()) {
                        file.deleteOnExit();
                    }
                }
            }
        }

        @Override
        public String toFullJson() throws JSONException {
            JSONObject content = new JSONObject();
            if (!TextUtils.isEmpty("local_file_path")) {
                content.put("local_file_path", localPath);
            }
            content.put("remote_path_url", remoteUrl);
            content.put("file_name", fileName);
            content.put("file_size", fileSize);
            if (!TextUtils.isEmpty(previewText)) {
                content.put("preview_text", previewText);
            }

            return content.toString();
        }

        /**
         * Same as toFullJson but without the local path, which is only meaningful on this device.
         */
        @Override
        public String toRemoteJson() throws JSONException {
            JSONObject content = new JSONObject();
            content.put("remote_path_url", remoteUrl);
            content.put("file_name", fileName);
            content.put("file_size", fileSize);
            if (!TextUtils.isEmpty(previewText)) {
                content.put("preview_text", previewText);
            }

            return content.toString();
        }

        @Override
        public String getSummary() {
            if (!TextUtils.isEmpty(previewText)) {
                return previewText;
            } else {
                // Without a preview text the summary falls back to a fixed resource string.
                return TTTalkApplication.appContext.getResources().getString(R.string.chatt_zoon_summary_file);
            }
        }

        @Override
        public String getTitle() {
            return localPath;
        }

        /**
         * An empty or null path counts as no local file without touching the file system.
         */
        public boolean hasLocalFile() {
            if (!TextUtils.isEmpty(localPath)) {
                return FileLoader.getFileFromPath(localPath).exists();
            }

            return false;
        }

        public String getFileUri() {
            return !localPath.startsWith("file:///") ? "file:///" + localPath : localPath;
        }

        public String getRemoteUrl() {
            return ServerApi.getAbsoluteUrl(remoteUrl);
        }

        public boolean hasPreviewText() {
            return !TextUtils.isEmpty(previewText);
        }

        @Override
        public void setContentText(String contentJson) {
            try {
                JSONObject content = new JSONObject(contentJson);
                this.fileName = content.optString("file_name");
                this.fileSize = content.optLong("file_size", 0);
                // The isNull check keeps a JSON null from being read as the text "null" by
                // optString.
                if (content.has("preview_text") && !content.isNull("preview_text")) {
                    this.previewText = content.optString("preview_text");
                }

                // Keys absent from the JSON leave the current field values in place.
                if (content.has("local_file_path")) {
                    this.localPath = content.optString("local_file_path");
                }

                if (content.has("remote_path_url")) {
                    this.remoteUrl = content.optString("remote_path_url");
                }
            } catch (Exception e) {
                AppLog.warn("MTHINK", "setContent - ChattFile Exception=" + e.getMessage(), e);
            }
        }
    }
    public interface DataColumns {}
    public interface ApiItemColumns {}
    public interface RecordColumns {}
    public interface InfoColumns {}
    public interface ChattRoomColumns {}
    public interface EntryColumns {}
    public interface ListItemColumns {}
    public interface ExtraColumns {}
    public interface RowColumns {}
    public interface DetailColumns {}

    public static interface Menuable {
    }

    public static final class ChatImageMessage extends TTTalkContent.ChatUploadMessage implements ImageViewer.ImageRequest {

        public String localCachePath;
        public String remotePathUrl;
        public String remoteThumbUrl;
        public String fileName;
        public int width, height;

        public MultipartUploader.UploadTask uploadTask = null;

        @Override
        public String getKey() {
            return senderId;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public String getText() {
            return cachedText;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public String getFileName() {
            return fileName;
        }

        @Override
        public long getTimestamp() {
            return msgTime;
        }

        @Override
        public String getUrl() {
            if(hasLocalFile()) {
                return localCachePath.startsWith("file:///") ? localCachePath : "file:///" + localCachePath;
            } else {
                return ServerApi.getAbsoluteUrl(remotePathUrl);
            }
        }

        @Override
        public String getSourceUrl() {
            return tag;
        }

        @Override
        public void cleanup() {
            // When deletion fails now, deleteOnExit schedules another attempt when the VM exits.
            if (!TextUtils.isEmpty(localCachePath)) {
                File file = FileLoader.getFileFromPath(localCachePath);
                if (file.exists()) {
                    if (AppLog.fileLogEnabled) {
                        AppLog.info("MTHINK", "deleteCache - [CHAT] photo path=" + localCachePath);
                    }
                    if (!file.delete()) {
                        file.deleteOnExit();
                    }
                }
            }
        }

        @Override
        public String toFullJson() throws JSONException {
            JSONObject json = new JSONObject();
            // The local path is written only when non-empty, so a restored message without one
            // keeps localCachePath unset.
            if (!TextUtils.isEmpty(localCachePath)) {
                json.put("local_cache_path", localCachePath);
            }
            json.put("remote_thumb_url", remoteThumbUrl);
            json.put("remote_path_url", remotePathUrl);
            json.put("file_name", fileName);
            json.put("width", width);
            json.put("height", height);
            return json.toString();
        }

        @Override
        // same as toFullJson without the local cache path
        public String toRemoteJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("remote_thumb_url", remoteThumbUrl);
            json.put("remote_path_url", remotePathUrl);
            json.put("file_name", fileName);
            json.put("width", width);
            json.put("height", height);
            return json.toString();
        }

        @Override
        public String getSummary() {
            return TTTalkApplication.appContext.getResources().getString(R.string.chatt_zoon_summary_photo);
        }

        public boolean hasLocalFile() {
            if (!TextUtils.isEmpty(localCachePath)) {
                File file = FileLoader.getFileFromPath(localCachePath);
                return file.exists();
            }
            return false;
        }

        @Override
        public void setContentText(String contentText) {
            // Malformed JSON is ignored without logging. Optional keys only overwrite a field when
            // present, so earlier values survive a partial record.
            try {
                JSONObject json = new JSONObject(contentText);
                width = json.optInt("width", 0);
                height = json.optInt("height", 0);
                fileName = json.optString("file_name");
                // The three path fields change only when their key exists; width and height fall
                // back to 0 and fileName to an empty string.
                if (json.has("local_cache_path")) {
                    localCachePath = json.optString("local_cache_path");
                }
                if (json.has("remote_thumb_url")) {
                    remoteThumbUrl = json.optString("remote_thumb_url");
                }
                if (json.has("remote_path_url")) {
                    remotePathUrl = json.optString("remote_path_url");
                }
            } catch (Exception e) {
            }

        }

        @Override
        public void execute(Context context, int lseq, String localPath, UploadListener listener) {
            // Keeps the returned task so the upload can be referenced after it starts.
            uploadTask = ServerApi.requestChatFileUpload(context, lseq, localPath, this, listener);
        }

        @Override
        public String getTitle() {
            return localCachePath;
        }
    }

    public static final class ChatVideoMessage extends ChatUploadMessage {

        public String localThumbPath, remoteThumbUrl;
        public String localVideoPath, remotePathUrl;
        public String fileName;
        public long fileSize;
        public int width, height;

        public MultipartUploader.UploadTask uploadTask = null;

        @Override
        public void execute(Context context, int lseq, String localPath, UploadListener listener) {
            // Keeps the returned task so the upload can be referenced after it starts.
            uploadTask = ServerApi.requestChatVideoUpload(context, lseq, localPath, this, listener);
        }

        @Override
        public void cleanup() {
            // Only the thumbnail is deleted; the file at localVideoPath is left in place.
            if (!TextUtils.isEmpty(localThumbPath)) {
                File file = new File(localThumbPath);
                if (file.exists()) {
                    if (AppLog.fileLogEnabled) {
                        AppLog.info("MTHINK", "deleteCache - [CHAT] video thumbpath=" + localThumbPath);
                    }
                    if (!file.delete()) {
                        file.deleteOnExit();
                    }
                }
            }
        }

        @Override
        public String toFullJson() throws JSONException {
            JSONObject json = new JSONObject();
            // Local paths are included only when non-empty. setContentText reads them back only if
            // the keys are present.
            if (!TextUtils.isEmpty(localThumbPath)) {
                json.put("local_thumb_path", localThumbPath);
            }
            if (!TextUtils.isEmpty(localVideoPath)) {
                json.put("local_video_path", localVideoPath);
            }
            json.put("remote_thumb_url", remoteThumbUrl);
            json.put("remote_path_url", remotePathUrl);
            json.put("file_name", fileName);
            json.put("file_size", fileSize);
            json.put("width", width);
            json.put("height", height);
            return json.toString();
        }

        @Override
        // same as toFullJson without the local paths
        public String toRemoteJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("remote_thumb_url", remoteThumbUrl);
            json.put("remote_path_url", remotePathUrl);
            json.put("file_name", fileName);
            json.put("file_size", fileSize);
            json.put("width", width);
            json.put("height", height);
            return json.toString();
        }

        @Override
        public String getSummary() {
            return TTTalkApplication.appContext.getResources().getString(R.string.chatt_zoon_summary_video);
        }

        public boolean hasLocalThumb() {
            if (!TextUtils.isEmpty(localThumbPath)) {
                File file = new File(localThumbPath);
                return file.exists();
            }
            return false;
        }

        public boolean hasLocalVideo() {
            if (!TextUtils.isEmpty(localVideoPath)) {
                File file = FileLoader.getFileFromPath(localVideoPath);
                return file.exists();
            }
            return false;
        }

        public String getThumbUri() {
            if(hasLocalThumb()) {
                return localThumbPath.startsWith("file:///") ? localThumbPath : "file:///" + localThumbPath;
            } else {
                return ServerApi.getAbsoluteUrl(remoteThumbUrl);
            }
        }

        public String getVideoUri() {
            // Same rule as getThumbUri: the local video when it exists, else the absolute server
            // URL.
            if(hasLocalVideo()) {
                return localVideoPath.startsWith("file:///") ? localVideoPath : "file:///" + localVideoPath;
            } else {
                return ServerApi.getAbsoluteUrl(remotePathUrl);
            }
        }

        @Override
        public void setContentText(String contentText) {
            // On malformed JSON the error is logged and the fields keep their previous values.
            try {
                JSONObject json = new JSONObject(contentText);
                fileName = json.optString("file_name");
                fileSize = json.optLong("file_size", 0L);
                width = json.optInt("width", 0);
                height = json.optInt("height", 0);
                if (json.has("local_thumb_path")) {
                    localThumbPath = json.optString("local_thumb_path");
                }
                if (json.has("local_video_path")) {
                    localVideoPath = json.optString("local_video_path");
                }
                if (json.has("remote_thumb_url")) {
                    remoteThumbUrl = json.optString("remote_thumb_url");
                }
                if (json.has("remote_path_url")) {
                    remotePathUrl = json.optString("remote_path_url");
                }
            } catch (Exception e) {
                AppLog.warn("MTHINK", "setContent - ChattViode Exception=" + e.getMessage(), e);
            }
        }

        @Override
        public String getTitle() {
            return localVideoPath;
        }
    }

    public static abstract class FeedAttachUpload extends FeedAttachment {
        public MultipartUploader.UploadTask uploadState = null;

        public FeedAttachUpload() { super(); }
        public FeedAttachUpload(Parcel in) {
            super(in);
        }
    }

    public static class FeedAttachPlace extends FeedAttachUpload {
        public static final Parcelable.Creator<FeedAttachPlace> CREATOR = new FeedAttachPlaceCreator();

        public String remotePathUrl, address;
        public int width, height;
        public double latitude, longitude;

        public FeedAttachPlace() {
            address =  null;
        }

        @Override
        protected void readExtras(JSONObject json) {
            width = json.optInt("width", 0);
            height = json.optInt("height", 0);
            if (json.has("local_cache_path")) {
                localPath = json.optString("local_cache_path");
            }

            if (json.has("remote_path_url")) {
                remotePathUrl = json.optString("remote_path_url");
            }
            address = json.optString("address");
            // optDouble yields NaN when a coordinate key is missing, and address becomes an empty
            // string when absent.
            latitude = json.optDouble("latitude");
            longitude = json.optDouble("longitude");

        }

        @Override
        protected void writeExtras(JSONObject json) throws JSONException {
            if (!TextUtils.isEmpty(localPath)) {
                json.put("local_cache_path", localPath);
            }
            json.put("remote_path_url", remotePathUrl);

            json.put("width", width);
            json.put("height", height);
            json.put("address", address);
            json.put("latitude", latitude);
            json.put("longitude", longitude);

        }

        @Override
        public int getContentType() {
            return 50;
        }

        @Override
        public String getUrl() {
            // Uses the local file when it exists and the absolute server URL otherwise.
            if(hasLocalFile()) {
                return localPath.startsWith("file:///") ? localPath : "file:///" + localPath;
            } else {
                return ServerApi.getAbsoluteUrl(remotePathUrl);
            }
        }

        @Override
        public void deleteFiles() {
            // A failed delete is retried through deleteOnExit when the VM exits.
            if (!TextUtils.isEmpty(localPath)) {
                File file = FileLoader.getFileFromPath(localPath);
                if (file.exists()) {
                    if (AppLog.fileLogEnabled) {
                        AppLog.debug("MTHINK", "delete - [FeedAttachPlace] mLocalPath=" + localPath);
                    }
                    if (!file.delete()) {
                        file.deleteOnExit();
                    }
                }
            }
        }

        public boolean hasLocation() {
            // A coordinate that is exactly 0 on either axis counts as no location.
            return longitude != 0 && latitude != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Fields follow the superclass data in this exact order. The Parcel constructor must
            // read them in the same sequence, or every later value is misread.
            super.writeToParcel(dest, flags);
            dest.writeString(remotePathUrl);

            dest.writeInt(width);
            dest.writeInt(height);
            dest.writeString(address);
            dest.writeDouble(latitude);
            dest.writeDouble(longitude);

        }

        public FeedAttachPlace(Parcel in) {
            // Reads fields in the same order writeToParcel writes them.
            super(in);
            remotePathUrl = in.readString();

            width = in.readInt();
            height = in.readInt();
            address = in.readString();
            latitude = in.readDouble();
            longitude = in.readDouble();
        }

    }

    public static class FeedAttachFile extends FeedAttachUpload {
        public static final Parcelable.Creator<FeedAttachFile> CREATOR = new FeedAttachFileCreator();

        public String remoteFileUrl;

        @Override
        protected void readExtras(JSONObject json) {
            if (json.has("local_cache_path")) {
                localPath = json.optString("local_cache_path");
            }
            if (json.has("remote_file_url")) {
                remoteFileUrl = json.optString("remote_file_url");
            }
        }

        @Override
        protected void writeExtras(JSONObject json) throws JSONException {
            if (!TextUtils.isEmpty("local_cache_path")) {
                json.put("local_cache_path", localPath);
            }
            json.put("remote_file_url", remoteFileUrl);
        }

        public FeedAttachFile() {}

        @Override
        public int getContentType() {
            return 10;
        }

        @Override
        public String getUrl() {
            // Uses the local file when it exists and the absolute server URL otherwise.
            if(hasLocalFile()) {
                return localPath.startsWith("file:///") ? localPath : "file:///" + localPath;
            } else {
                return ServerApi.getAbsoluteUrl(remoteFileUrl);
            }
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The superclass data is written first, then remoteFileUrl. The Parcel constructor
            // reads them back in that order.
            super.writeToParcel(dest, flags);
            dest.writeString(remoteFileUrl);
        }

        public FeedAttachFile(Parcel in) {
            // Must read in writeToParcel order: superclass data first, then remoteFileUrl.
            super(in);
            remoteFileUrl = in.readString();
        }

    }

    public static final class ChatRoom extends TTTalkContent implements ChattRoomColumns, Comparator<ChatRoom> {

        public static final Uri ROOM_URI = Uri.parse(CONTENT_URI + "/chattRoom");
        public static final Uri TOPIC_FIELD_URI = Uri.parse(CONTENT_URI + "/chattRoomTopicField");
        public String topic;
        public int type;
        public long createDate, updateDate;
        private String roomName;
        public int messageType;
        public String lastMessage;
        public long lastActive;
        private GroupSummary group;
        private ArrayList<UserInfo> members = new ArrayList<UserInfo>();

        public ChatRoom() {
            super();
            // New rooms point at the room table. fromCursor sets this again for restored rows.
            contentUri = ROOM_URI;
        }

        public static String parseTopic(String topic) {
            List<String> pathSegments = Uri.parse(topic).getPathSegments();
            // Takes the second path segment of a two-segment topic, so "chat/abc" gives "abc"; any
            // other segment count gives null. This reverses buildTopicPath.
            return (pathSegments.size() == 2) ? pathSegments.get(1) : null;
        }

        public static String buildTopicPath(String topicValue) {
            // Builds "chat/<value>", the form parseTopic reads back.
            return String.format("chat/%s", topicValue);
        }

        public static Uri buildTopicFieldUri(String topic) {
            return TOPIC_FIELD_URI.buildUpon()
                                  .appendPath(topic)
                                  .build();
        }

        @Override
        public Uri insert(Context context) {
            if(AppLog.fileLogEnabled || AppLog.traceEnabled) {
                AppLog.debug("TTT_CHATT_ROOM", "save ChatRoom - mTopic=" + topic);
            }

            return super.insert(context);
        }


        /** The room of a group (type 10), named after the group. */
        public boolean isGroupRoom() {
            return type == 10;
        }

        /** Takes up a room the server handed out: the chat service listens on its topic. */
        public void init(Context context) {
            com.lorsatix.mthink.mqtt.ChatService.getInstance(context).subscribe(new String[] { topic });
        }

        public String getDisplayName(Context context) {
            // A type 10 room always shows roomName, which setGroup fills from the group name.
            // Other rooms fall back to a placeholder only when the name is empty.
            if(type == 10 || !TextUtils.isEmpty(roomName)) {
                return roomName;
            } else {
                return context.getResources().getString(R.string.chatt_zone_room_empty_name);
            }
        }

        @Override
        public ContentValues toContentValues() {
            try {
                ContentValues values = new ContentValues();
                values.put("topic", topic);
                values.put("type", type);
                values.put("create_date", createDate);
                values.put("update_date", updateDate);
                // a type 10 room stores its group id in the members column
                if(type == 10) {
                    // Any exception while building the values, such as a type 10 room with no
                    // group set, is logged and the method returns null.
                    values.put("members", group.groupId);
                } else {
                    values.put("members", joinIds(members));
                }
                return values;
            } catch (Exception e) {
                AppLog.warn("MTHINK", "toContentValues - TTTalkContent.ChatRoom, Exception=" + e.getMessage(), e);
            }
            return null;
        }

        public GroupSummary getGroup() {
            return group;
        }

        public String getRoomName() {
            return roomName;
        }

        public ArrayList<UserInfo> getMembers() {
            return members;
        }

        // Sorts the member list
        public void sortMembers() {
            Collections.sort(members, new SortKeyComparator(this));
        }

        public int getMemberCount() {
            return members.size();
        }

        public String getMemberIds() {
            return joinIds(members);
        }

        @Override
        public String toString() {
            StringBuffer buffer = new StringBuffer();
            buffer.append("toString - ChatRoom=");
            buffer.append("mId=" + rowId);
            buffer.append(", mTopic=" + topic);
            buffer.append(", mType=" + type);
            buffer.append(", mRoomName=" + roomName);
            buffer.append(", mMembers=" + members.size());
            buffer.append(",[");
            for (UserInfo u : members) {
                buffer.append(u.userName);
                buffer.append(",");
            }
            buffer.append("]");
            return buffer.toString();
        }

        public int updateRoomType(Context context, int roomType) {
            // Not allowed on a non-writable item. Only the type column is updated, at this item's
            // content URI.
            if (!isSaved()) {
                throw new UnsupportedOperationException();
            }
            type = roomType;

            if(AppLog.fileLogEnabled || AppLog.traceEnabled) {
                AppLog.debug("TTT_CHATT_ROOM", "updateRoomType ChatRoom - mTopic=" + topic + ", roomType=" + roomType);
            }

            ContentValues values = new ContentValues();
            values.put("type", type);
            // Returns the number of rows the provider reports as updated.
            return context.getContentResolver().update(getOwnUri(), values, null, null);
        }

        // Removes the member with the given user id from the member list
        public void removeMemberById(String userId) {
            // Breaking right after remove keeps the loop from advancing over the modified list,
            // which would throw ConcurrentModificationException. Only the first matching member is
            // removed.
            for (UserInfo u : members) {
                if (userId != null && userId.equals(u.userId)) {
                    members.remove(u);
                    break;
                }
            }
            updateRoomName(members);
        }

        // Remove a member from the member list
        public void removeMember(UserInfo member) {
            // Same remove-then-break pattern as removeMemberById. Only the first user for whom
            // isSameUser holds is removed.
            for (UserInfo u : members) {
                if (u.isSameUser(member)) {
                    members.remove(u);
                    break;
                }
            }
            updateRoomName(members);
        }

        public boolean hasMember(UserInfo member) {
            for (UserInfo u : members) {
                if (u.isSameUser(member)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Joins user ids with commas and no trailing separator: ids a, b, c give "a,b,c", and an
         * empty list gives "". fromCursor splits on the same separator.
         */
        private String joinIds(ArrayList<UserInfo> target) {
            StringBuffer sb = new StringBuffer();

            int lastIndex = target.size() - 1;
            for (int i=0; i<target.size(); i++) {
                UserInfo member = target.get(i);
                sb.append(member.userId);
                if (i != lastIndex) {
                    sb.append(",");
                }
            }
            return sb.toString();
        }

        /**
         * Rebuilds the display name from every member in list order, so it must run after sorting.
         * An empty list leaves roomName as "".
         */
        private void updateRoomName(ArrayList<UserInfo> list) {
            StringBuffer sb = new StringBuffer();

            int lastIndex = list.size() - 1;
            for (int i=0; i<=lastIndex; i++) {
                UserInfo user = list.get(i);
                sb.append(TaskExecutor.formatName(user.userName, user.userNameReal));
                if (i != lastIndex) {
                    sb.append(",");
                }
            }

            roomName = sb.toString();
        }

        public int addMembers(Context context, ArrayList<UserInfo> newMembers) {
            if (!isSaved()) {
                throw new UnsupportedOperationException();
            }

            // Only type 30 rooms accept new members here. Other types change nothing and report 0
            // rows updated.
            if (type != 30) {
                return 0;
            }

            for (UserInfo newMember : newMembers) {
                // Users already in the room are skipped, so repeated ids never enter the list. The
                // members column is rewritten even when no one was added.
                if (!hasMember(newMember)) {
                    if(AppLog.fileLogEnabled || AppLog.traceEnabled) {
                        AppLog.debug("TTT_CHATT_ROOM", "updateAddMember ChatRoom - mTopic=" + topic + ", user=" + newMember.userName);
                    }

                    addMember(newMember);
                }
            }

            ContentValues values = new ContentValues();
            values.put("members", joinIds(members));

            return context.getContentResolver().update(getOwnUri(), values, null, null);
        }

        public boolean isSameTopic(String topic) {
            // A null topic on either side is never a match, even when both are null.
            if (this.topic == null || topic == null) {
                return false;
            }

            if (this.topic.equals(topic)) {
                return true;
            }

            return false;
        }

        public int removeMemberFromRoom(Context context, UserInfo member) {
            if (!isSaved()) {
                throw new UnsupportedOperationException();
            }

            // Nothing is written unless the room is type 30 and the user is actually a member. In
            // that case it returns 0.
            if (type == 30 && hasMember(member)) {
                if(AppLog.fileLogEnabled || AppLog.traceEnabled) {
                    AppLog.debug("TTT_CHATT_ROOM", "updateDelMember ChatRoom - mTopic=" + topic + ", user=" + member.userName);
                }

                removeMember(member);

                ContentValues values = new ContentValues();
                values.put("members", joinIds(members));

                return context.getContentResolver().update(getOwnUri(), values, null, null);
            }

            return 0;
        }

        public void setMembers(ArrayList<UserInfo> list) {
            // The caller's list object is not kept; its elements are copied into this room's own
            // list, then sorted and used to rebuild the name.
            members.clear();
            members.addAll(list);
            // sort the list
            sortMembers();
            updateRoomName(members);
        }

        /**
         * Appends the user without a duplicate check. addMembers filters with hasMember first.
         */
        public void addMember(UserInfo user) {
            members.add(user);
            sortMembers();
            updateRoomName(members);
        }

        public boolean containsMemberId(String senderId) {
            for (UserInfo u : members) {
                if (u.userId != null && u.userId.equals(senderId)) {
                    return true;
                }
            }
            return false;
        }

        public void setGroup(GroupSummary group) {
            // A null group leaves the previous room name in place.
            this.group = group;
            if (group != null) {
                this.roomName = group.groupName;
            }
        }

        @Override
        public ChatRoom fromCursor(Cursor cursor) {
            contentUri = ROOM_URI;
            rowId = cursor.getLong(0);
            topic = cursor.getString(1);
            type = cursor.getInt(2);
            createDate = cursor.getLong(4);
            updateDate = cursor.getLong(5);
            messageType = cursor.getInt(6);
            lastMessage = cursor.getString(7);
            lastActive = cursor.getLong(8);

            // For non-text messages the stored content is replaced by a localized summary. File
            // messages use their preview text, flattened to one line, when one exists.
            switch (messageType) {
                case 2: {
                    lastMessage = TTTalkApplication.appContext.getResources().getString(R.string.chatt_zoon_summary_photo);
                    break;
                }
                case 4: {
                    ChatFileMessage fileMsg = new ChatFileMessage();
                    fileMsg.setContentText(lastMessage);
                    if (fileMsg.hasPreviewText()) {
                        lastMessage = fileMsg.previewText.replaceAll("\n", " ");
                    } else {
                        lastMessage = TTTalkApplication.appContext.getResources().getString(R.string.chatt_zoon_summary_file);
                    }

                    break;
                }
                case 3: {
                    lastMessage = TTTalkApplication.appContext.getResources().getString(R.string.chatt_zoon_summary_video);
                    break;
                }
            }

            ChannelStore channelStore = ChannelStore.getInstance();
            // Column 3 holds a group id for type 10 rooms and comma-separated user ids otherwise,
            // mirroring toContentValues. A type 10 room without a group id yields null, so callers
            // must handle a null row.
            if (type == 10) {
                String groupId = cursor.getString(3);
                if (TextUtils.isEmpty(groupId)) {
                    AppLog.error("MTHINK","[ChatRoom] resoter - empty groupId");
                    return null;
                }
                setGroup(channelStore.getGroup(groupId));

            } else {
                String memberIds = cursor.getString(3);
                // A room with no stored members is still returned, with its member list and room
                // name left as they were.
                if (TextUtils.isEmpty(memberIds)) {
                    AppLog.error("MTHINK","[ChatRoom] resoter - empty membrs");
                    return this;
                }

                ArrayList<UserInfo> members = new ArrayList<UserInfo>();
                // Ids that findUser cannot resolve are dropped, so the member count can be lower
                // than the number of stored ids.
                for (String memberId: memberIds.split(",")) {
                    UserInfo user = channelStore.findUser(memberId);
                    if (user != null) {
                        members.add(user);
                    }
                }
                setMembers(members);
            }
            return this;
        }

        @Override
        public int compare(ChatRoom lhs, ChatRoom rhs) {
            if(rhs.lastActive < lhs.lastActive) {
                return -1;
            }

            if(rhs.lastActive > lhs.lastActive) {
                return 1;
            }
            return 0;
        }
    }
    public int position = -1;

    public interface Image { }
    public interface Thumb { }

    public static class FeedRow extends Feed
    {
        /**
         * This is a whole-word match on space-separated tokens: ("a bc", "bc") is true, but ("a
         * bc", "b") is false. Tabs and other whitespace do not split tokens. It returns false for
         * a null or empty argument.
         */
        public static boolean containsToken(String str, String token)
        {
            if (TextUtils.isEmpty(str) || TextUtils.isEmpty(token))
            {
                return false;
            }

            StringTokenizer st = new StringTokenizer(str, " ");
            while (st.hasMoreElements())
            {
                String nextToken = st.nextToken();
                if (!TextUtils.isEmpty(nextToken) && nextToken.equals(token))
                {
                    return true;
                }
            }

            return false;
        }

        /**
         * Both restore methods fill this instance rather than allocating a new one.
         */
        public Feed fillFromCursor(Cursor cursor)
        {
            FeedRow item = this;
            item.readFromCursor(cursor);
            return item;
        }

        @Override
        public Feed fromCursor(Cursor cursor)
        {
            FeedRow item = this;
            item.readFromCursor(cursor);
            return item;
        }

        /**
         * Columns are read by fixed index, so the query projection must keep this exact order;
         * only user_name_real is looked up by name. Any exception is logged and swallowed, leaving
         * the fields read before the failure set and the rest unchanged.
         */
        public FeedRow readFromCursor(Cursor cursor)
        {
            FeedRow item = this;

            try
            {
                String jsonShare = cursor.getString(6);
                if (!TextUtils.isEmpty(jsonShare))
                {
                    item.share = FeedShare.fromJson(jsonShare);
                }

                item.rowId = cursor.getLong(0);
                item.feedId = cursor.getString(1);
                item.senderId = cursor.getString(2);

                item.feedType = cursor.getInt(4);
                item.contentType = cursor.getInt(5);
                item.title = cursor.getString(7);
                item.sumupText = cursor.getString(8);
                item.state = cursor.getInt(10);
                item.bookmark = (cursor.getInt(9) == 1);

                item.likes = cursor.getInt(11);
                item.like = (cursor.getInt(12) == 1);

                item.comments = cursor.getInt(13);
                item.reads = cursor.getInt(14);
                item.read = (cursor.getInt(15) == 1);
                item.eventStart = cursor.getLong(16);
                item.eventEnd = cursor.getLong(17);
                item.eventStartDate = cursor.getLong(18);
                item.eventEndDate = cursor.getLong(19);
                item.eventRepeat = cursor.getInt(20);
                item.eventAllDay = (cursor.getInt(21) == 1);
                item.dateCreate = cursor.getLong(24);
                item.dateUpdate = cursor.getLong(25);
                item.sourceTitle = cursor.getString(26);
                item.sourceUrl = cursor.getString(27);

                // This runs after the raw column value is assigned, so the stored text is never
                // shown unnormalized.
                item.sumupText = TaskExecutor.normalizeText(item.sumupText);

                // getColumnIndex returns -1 when the projection has no such column, and the field
                // then keeps its previous value.
                int columnNameReal = cursor.getColumnIndex("user_name_real");
                if (columnNameReal != -1)
                {
                    item.userNameReal = cursor.getString(columnNameReal);
                }

                // The lists are cleared before refilling so that restoring into a reused instance
                // does not pile up entries from an earlier row.
                item.recipients.clear();
                item.attachFiles.clear();
                item.attachImages.clear();
                item.hashTags.clear();

                String recipients = cursor.getString(3);
                if (!TextUtils.isEmpty(recipients))
                {
                    JSONArray array = new JSONArray(recipients);
                    for (int i = 0; i < array.length(); ++i)
                    {
                        JSONObject jsonRecipient = array.getJSONObject(i);
                        FeedRecipient recipient = new FeedRecipient().fromJson(jsonRecipient);
                        item.recipients.add(recipient);
                    }
                }

                String attachments = cursor.getString(22);
                if (!TextUtils.isEmpty(attachments))
                {
                    JSONArray array = new JSONArray(attachments);
                    for (int i = 0; i < array.length(); ++i)
                    {
                        JSONObject jsonAttachment = array.getJSONObject(i);

                        // create() returns null for an unknown or missing content_type, and such
                        // entries are skipped. Type 30 goes into attachImages because
                        // FeedAttachVideo extends FeedAttachImage.
                        FeedAttachment attachment = FeedAttachment.create(jsonAttachment);
                        if (attachment != null)
                        {
                            // 10: file, 20: image, 30: video, 50: place
                            switch (attachment.getContentType())
                            {
                                case 10:
                                    item.attachFiles.add((TTTalkContent.FeedAttachFile)attachment);
                                    break;
                                case 20:
                                case 30:
                                    item.attachImages.add((TTTalkContent.FeedAttachImage)attachment);
                                    break;
                                case 50:
                                    item.place = (TTTalkContent.FeedAttachPlace)attachment;
                                    break;
                            }
                        }
                    }
                }

                item.hashTagsText = cursor.getString(23);
                item.addHashTags(item.hashTagsText);
            }
            catch (Exception e)
            {
                AppLog.warn("MTHINK", "restore" + " - " + "Exception=" + e.getMessage(), e);
            }

            return this;
        }
    }

    public static abstract class FeedAttachment implements Attachable, Parcelable
    {
        public String parentId;
        public String fileId;
        public int fileSeq = 0;
        public String fileName;
        public long fileSize;
        public String localPath;

        public FeedAttachment() {}

        @Override
        public int describeContents()
        {
            return 0;
        }

        // Creates the attachment subclass matching "content_type"
        public static FeedAttachment create(JSONObject jsonAttachment)
        {
            switch (jsonAttachment.optInt("content_type"))
            {
                case 10: return new FeedAttachFile().readBase(jsonAttachment);
                case 20: return new FeedAttachImage().readBase(jsonAttachment);
                case 30: return new FeedAttachVideo().readBase(jsonAttachment);
                case 50: return new FeedAttachPlace().readBase(jsonAttachment);
            }

            return null;
        }

        /**
         * Base fields are read first and readExtras runs last, so a subclass can overwrite any of
         * them. FeedAttachImage rereads file_name for this reason. Missing string keys come back
         * as "" from optString, not null.
         */
        protected FeedAttachment readBase(JSONObject jsonAttachment)
        {
            parentId = jsonAttachment.optString("parent_id");
            fileId = jsonAttachment.optString("file_id");
            fileSeq = jsonAttachment.optInt("file_seq", 0);
            fileName = jsonAttachment.optString("file_name");
            fileSize = jsonAttachment.optLong("file_size", 0);

            readExtras(jsonAttachment);

            return this;
        }

        protected abstract void readExtras(JSONObject jsonAttachment);
        protected abstract void writeExtras(JSONObject jsonAttachment) throws JSONException;

        /**
         * The base class only logs and keeps the file; subclasses that own local copies override
         * this.
         */
        public void deleteFiles()
        {
            if (!TextUtils.isEmpty(localPath) && AppLog.fileLogEnabled)
            {
                AppLog.debug("MTHINK", "delete" + " - [FeedAttachment] not allow detete, type=" + getContentType() + ", mLocalPath=" + localPath);
            }
        }

        public boolean hasLocalFile()
        {
            if (!TextUtils.isEmpty(localPath))
            {
                File file = FileLoader.getFileFromPath(localPath);
                return file.exists();
            }

            return false;
        }

        public File getLocalFile()
        {
            File localFile = null;

            if (!TextUtils.isEmpty(localPath))
            {
                localFile = FileLoader.getFileFromPath(localPath);
            }

            return localFile;
        }

        /**
         * parent_id and file_id are left out when empty, but readBase turns a missing key into "".
         * A round trip therefore gives "" where the field was null.
         */
        public JSONObject toJson() throws JSONException
        {
            JSONObject jsonFeedAttach = new JSONObject();

            jsonFeedAttach.put("content_type", getContentType());
            if (!TextUtils.isEmpty(parentId))
            {
                jsonFeedAttach.put("parent_id", parentId);
            }
            if (!TextUtils.isEmpty(fileId))
            {
                jsonFeedAttach.put("file_id", fileId);
            }
            jsonFeedAttach.put("file_seq", fileSeq);
            jsonFeedAttach.put("file_name", fileName);
            jsonFeedAttach.put("file_size", fileSize);

            writeExtras(jsonFeedAttach);

            return jsonFeedAttach;
        }

        public abstract int getContentType();
        public abstract String getUrl();


        /**
         * The Parcel constructor reads these fields in the same order. Subclasses must call super
         * first and then append their own fields.
         */
        @Override
        public void writeToParcel(Parcel out, int flags)
        {
            out.writeString(parentId);
            out.writeString(fileId);
            out.writeInt(fileSeq);
            out.writeString(fileName);
            out.writeLong(fileSize);
            out.writeString(localPath);
        }

        public FeedAttachment(Parcel in)
        {
            parentId = in.readString();
            fileId = in.readString();
            fileSeq = in.readInt();
            fileName = in.readString();
            fileSize = in.readLong();
            localPath = in.readString();
        }
    }

    public static class FeedAttachImage extends FeedAttachUpload implements ImageViewer.ImageRequest
    {
        public String mediaName;
        public String remoteThumbUrl;
        public String remotePathUrl;
        public int width;
        public int height;
        public long mediaSize;
        public String thumbnailName;
        public String previewName;

        public FeedAttachImage() { super(); }

        @Override
        protected void readExtras(JSONObject jsonAttachment)
        {
            width = jsonAttachment.optInt("width", 0);
            height = jsonAttachment.optInt("height", 0);
            fileName = jsonAttachment.optString("file_name");
            if (jsonAttachment.has("local_cache_path"))
            {
                localPath = jsonAttachment.optString("local_cache_path");
            }
            if (jsonAttachment.has("remote_thumb_url"))
            {
                remoteThumbUrl = jsonAttachment.optString("remote_thumb_url");
            }
            if (jsonAttachment.has("remote_path_url"))
            {
                remotePathUrl = jsonAttachment.optString("remote_path_url");
            }
        }

        @Override
        protected void writeExtras(JSONObject jsonAttachment) throws JSONException
        {
            if (!TextUtils.isEmpty(localPath))
            {
                jsonAttachment.put("local_cache_path", localPath);
            }
            jsonAttachment.put("remote_thumb_url", remoteThumbUrl);
            jsonAttachment.put("remote_path_url", remotePathUrl);
            jsonAttachment.put("width", width);
            jsonAttachment.put("height", height);
        }

        @Override
        public String getKey()
        {
            return previewName;
        }

        @Override
        public int getHeight()
        {
            return height;
        }

        @Override
        public String getText()
        {
            return mediaName;
        }

        @Override
        public int getWidth()
        {
            return width;
        }

        @Override
        public String getFileName() { return fileName; }

        @Override
        public long getTimestamp()
        {
            return mediaSize;
        }

        @Override
        public String getUrl()
        {
            String previewUrl = null;
            if (hasLocalFile())
            {
                previewUrl = localPath;
                if (!previewUrl.startsWith("file:///"))
                {
                    previewUrl = "file:///" + localPath;
                }
            }
            else
            {
                previewUrl = ServerApi.getAbsoluteUrl(remotePathUrl);
            }

            return previewUrl;
        }

        @Override
        public String getSourceUrl()
        {
            return thumbnailName;
        }

        /**
         * If delete() fails, the file is queued for removal at VM exit instead, so the call never
         * reports failure.
         */
        @Override
        public void deleteFiles()
        {
            if (!TextUtils.isEmpty(localPath))
            {
                File file = FileLoader.getFileFromPath(localPath);
                if (file.exists())
                {
                    if (AppLog.fileLogEnabled)
                    {
                        AppLog.debug("MTHINK", "delete" + " - [FeedAttachImage] mLocalPath=" + localPath);
                    }
                    if (!file.delete())
                    {
                        file.deleteOnExit();
                    }
                }
            }
        }

        /**
         * This differs from getUrl: without a local file it resolves remoteThumbUrl, not
         * remotePathUrl.
         */
        public String getPlayableUrl()
        {
            String previewUrl = null;
            if (hasLocalFile())
            {
                previewUrl = localPath;
                if (!previewUrl.startsWith("file:///"))
                {
                    previewUrl = "file:///" + localPath;
                }
            }
            else
            {
                previewUrl = ServerApi.getAbsoluteUrl(remoteThumbUrl);
            }

            return previewUrl;
        }

        public static final Parcelable.Creator<FeedAttachImage> CREATOR = new FeedAttachImageCreator();

        /**
         * Only these four extras are parcelled. mediaName, mediaSize, thumbnailName and
         * previewName come back as null or 0 after unparcelling.
         */
        @Override
        public void writeToParcel(Parcel out, int flags)
        {
            super.writeToParcel(out, flags);

            out.writeString(remoteThumbUrl);
            out.writeString(remotePathUrl);
            out.writeInt(width);
            out.writeInt(height);
        }

        public FeedAttachImage(Parcel in)
        {
            super(in);

            remoteThumbUrl = in.readString();
            remotePathUrl = in.readString();
            width = in.readInt();
            height = in.readInt();
        }

        @Override
        public int getContentType() { return 20; }

    }

    public static class FeedAttachVideo extends FeedAttachImage
    {
        public String localThumbPath;

        /**
         * This does not call super. The video path is kept under local_video_path, not
         * local_cache_path, and file_name comes only from readBase.
         */
        @Override
        protected void readExtras(JSONObject jsonAttachment)
        {
            width = jsonAttachment.optInt("width", 0);
            height = jsonAttachment.optInt("height", 0);
            if (jsonAttachment.has("local_thumb_path"))
            {
                localThumbPath = jsonAttachment.optString("local_thumb_path");
            }
            if (jsonAttachment.has("local_video_path"))
            {
                localPath = jsonAttachment.optString("local_video_path");
            }

            if (jsonAttachment.has("remote_thumb_url"))
            {
                remoteThumbUrl = jsonAttachment.optString("remote_thumb_url");
            }
            if (jsonAttachment.has("remote_path_url"))
            {
                remotePathUrl = jsonAttachment.optString("remote_path_url");
            }
        }

        @Override
        protected void writeExtras(JSONObject jsonAttachment) throws JSONException
        {
            if (!TextUtils.isEmpty(localThumbPath))
            {
                jsonAttachment.put("local_thumb_path", localThumbPath);
            }
            if (!TextUtils.isEmpty(localPath))
            {
                jsonAttachment.put("local_video_path", localPath);
            }
            jsonAttachment.put("remote_thumb_url", remoteThumbUrl);
            jsonAttachment.put("remote_path_url", remotePathUrl);
            jsonAttachment.put("width", width);
            jsonAttachment.put("height", height);
        }

        /**
         * Only the local thumbnail is removed. The video file at localPath is left in place.
         */
        @Override
        public void deleteFiles()
        {
            if (!TextUtils.isEmpty(localThumbPath))
            {
                File file = new File(localThumbPath);
                if (file.exists())
                {
                    if (AppLog.fileLogEnabled)
                    {
                        AppLog.debug("MTHINK", "delete" + " - [FeedAttachVideo] mLocalThumbFile=" + localThumbPath);
                    }
                    if (!file.delete())
                    {
                        file.deleteOnExit();
                    }
                }
            }
        }

        /**
         * A video plays back from its thumbnail: the local thumb if present, otherwise
         * remoteThumbUrl.
         */
        @Override
        public String getPlayableUrl()
        {
            String previewUrl = null;
            if (hasLocalThumb())
            {
                previewUrl = localThumbPath;
                if (!previewUrl.startsWith("file:///"))
                {
                    previewUrl = "file:///" + localThumbPath;
                }
            }
            else
            {
                previewUrl = ServerApi.getAbsoluteUrl(remoteThumbUrl);
            }

            return previewUrl;
        }

        /**
         * Unlike hasLocalFile, this builds the File directly from the path and does not go through
         * FileLoader.
         */
        public boolean hasLocalThumb()
        {
            if (!TextUtils.isEmpty(localThumbPath))
            {
                File file = new File(localThumbPath);
                return file.exists();
            }

            return false;
        }

        @Override
        public int getContentType() { return 30; }
    }

    public static class FeedComment extends TTTalkContent implements Sendable
    {
        public static final Uri COMMENT_URI = Uri.parse(CONTENT_URI + "/feedComment");
        public static final Uri COMMENT_MESSAGE_ID_URI = Uri.parse(CONTENT_URI + "/feedCommentMessageIdField");

        public String feedId;
        public String commentId;
        public String senderId;
        public String userName;
        public String userNameReal;
        public String temporary;
        public String extra;

        public long createDate;
        public long updateDate;

        public int flag;
        public int count;
        public int state;
        public String comment;

        private Spanned spannedComment;
        private TagParser hashtagParser = new TagParser();

        private FeedAttachImage attachment;


        /**
         * attachments is written as an explicit null so that an update also clears a previously
         * stored attachment. userName, userNameReal, extra, flag and count are not stored. If the
         * attachment cannot be serialized, the values collected so far are still returned.
         */
        @Override
        public ContentValues toContentValues()
        {
            ContentValues values = new ContentValues();

            try
            {
                values.put("feed_id", feedId);
                values.put("comment_id", commentId);
                values.put("sender_id", senderId);
                values.put("state", state);
                values.put("comment", comment);
                values.put("create_date", createDate);
                values.put("update_date", updateDate);
                values.put("temporary", temporary);

                if (hasAttachment())
                {
                    values.put("attachments", attachment.toJson().toString());
                }
                else
                {
                    values.putNull("attachments");
                }
            }
            catch (Exception e)
            {
                AppLog.warn("MTHINK", "toContentValues" + " - " + "Exception=" + e.getMessage(), e);
            }

            return values;
        }

        public FeedAttachImage getAttachment()
        {
            return attachment;
        }

        /**
         * The span is built lazily from comment on first use and then cached. Later changes to
         * comment are not reflected until readFromCursor or setCommentText sets it again.
         */
        public Spanned getSpannedComment()
        {
            if (spannedComment == null)
            {
                spannedComment = hashtagParser.parseSpannedClickable(comment);
            }

            return spannedComment;
        }

        public boolean hasAttachment()
        {
            return (attachment != null);
        }

        /**
         * For a feedId of "f1" this gives CONTENT_URI + "/feedCommentMessageIdField/f1".
         */
        public static Uri buildCommentUri(String feedId)
        {
            return COMMENT_MESSAGE_ID_URI.buildUpon().appendPath(feedId).build();
        }

        /**
         * These keys follow the remote API naming, not the column names used by toContentValues.
         */
        public String toJson() throws JSONException
        {
            JSONObject jsonComment = new JSONObject();

            jsonComment.put("feedId", feedId);
            jsonComment.put("feedCmntId", commentId);
            jsonComment.put("commentContent", comment);

            jsonComment.put("regUserId", senderId);
            jsonComment.put("regUserName", userName);

            jsonComment.put("regDatetime", createDate);
            jsonComment.put("updDatetime", updateDate);

            return jsonComment.toString();
        }

        /**
         * The URI is fixed here so that later provider calls on this object target the comment
         * table.
         */
        public FeedComment() { super(); contentUri = COMMENT_URI; count = 0; state = 0; }

        @Override
        public TTTalkContent fromCursor(Cursor cursor)
        {
            FeedComment item = this;

            item.readFromCursor(cursor);

            return item;
        }

        /**
         * Keys present in the given values are mirrored into the fields first. The caller's
         * ContentValues is modified: attachments is always added or nulled. Any failure, including
         * a null state or date value during unboxing, is logged and rethrown as
         * UnsupportedOperationException.
         */
        public void updateValues(Context context, ContentValues value)
        {
            if (!isSaved())
            {
                throw new UnsupportedOperationException();
            }

            try
            {
                ContentResolver resolver = context.getContentResolver();
                if (value.containsKey("state"))
                {
                    state = value.getAsInteger("state");
                }
                if (value.containsKey("comment_id"))
                {
                    commentId = value.getAsString("comment_id");
                }
                if (value.containsKey("create_date"))
                {
                    createDate = value.getAsLong("create_date");
                }
                if (value.containsKey("update_date"))
                {
                    updateDate = value.getAsLong("update_date");
                }

                if (hasAttachment())
                {
                    value.put("attachments", attachment.toJson().toString());
                }
                else
                {
                    value.putNull("attachments");
                }

                resolver.update(getOwnUri(), value, null, null);
            }
            catch (Exception e)
            {
                AppLog.warn("MTHINK", "updateFeedAttachment" + " - " + "Exception=" + e.getMessage(), e);
                throw new UnsupportedOperationException();
            }
        }

        public void setAttachment(FeedAttachImage attachment)
        {
            this.attachment = attachment;
        }

        /**
         * The field changes before the write, and only the state column is sent.
         */
        public void setState(Context context, int state)
        {
            if (!isSaved())
            {
                throw new UnsupportedOperationException();
            }

            this.state = state;

            ContentValues value = new ContentValues();
            ContentResolver resolver = context.getContentResolver();
            value.put("state", state);
            resolver.update(getOwnUri(), value, null, null);
        }

        /**
         * Attachment files are removed before the row. If the provider deletes nothing, the files
         * are already gone.
         */
        @Override
        public int delete(Context context)
        {
            if (!isSaved())
            {
                throw new UnsupportedOperationException();
            }

            if (attachment != null)
            {
                attachment.deleteFiles();
            }

            ContentResolver resolver = context.getContentResolver();
            return resolver.delete(getOwnUri(), null, null);
        }


        /**
         * Only the displayed span changes; comment keeps its old text, so toJson and
         * toContentValues still send the previous value.
         */
        public void setCommentText(String text)
        {
            spannedComment = hashtagParser.parseSpannedClickable(text);
        }

        /**
         * The attachment reference is shared, not copied. spannedComment, userNameReal, flag and
         * count are not taken from the source.
         */
        public void copyFrom(FeedComment source)
        {
            FeedComment target = this;
            target.rowId = source.rowId;
            target.feedId = source.feedId;
            target.commentId = source.commentId;
            target.senderId = source.senderId;
            target.state = source.state;
            target.comment = source.comment;
            target.createDate = source.createDate;
            target.updateDate = source.updateDate;
            target.temporary = source.temporary;
            target.attachment = source.attachment;

            target.userName = source.userName;
            target.extra = source.extra;
        }

        public FeedComment readFromCursor(Cursor cursor)
        {
            FeedComment item = this;

            try
            {
                item.rowId = cursor.getLong(0);
                item.feedId = cursor.getString(1);
                item.commentId = cursor.getString(2);
                item.senderId = cursor.getString(3);
                item.state = cursor.getInt(4);
                item.comment = cursor.getString(5);
                item.createDate = cursor.getLong(7);
                item.updateDate = cursor.getLong(8);
                item.temporary = cursor.getString(9);
                item.userName = cursor.getString(10);
                item.extra = cursor.getString(11);

                // The stored object is cast to FeedAttachImage, so a content_type of 10 or 50
                // throws here; the catch below logs it and skips the rest of this block. Type 30
                // yields a FeedAttachVideo, and an unknown type yields null.
                String attachments = cursor.getString(6);
                if (!TextUtils.isEmpty(attachments))
                {
                    JSONObject jsonAttachment = new JSONObject(attachments);
                    FeedAttachImage attachment = (FeedAttachImage)FeedAttachment.create(jsonAttachment);
                    item.attachment = attachment;
                }

                item.spannedComment = hashtagParser.parseSpannedClickable(item.comment);

                // When the query supplies no name, the temporary value is shown as the sender
                // name.
                if (TextUtils.isEmpty(item.userName))
                {
                    item.userName = item.temporary;
                }
            }
            catch (Exception e)
            {
                AppLog.warn("MTHINK", "restore" + " - " + "Exception=" + e.getMessage(), e);
            }

            return item;
        }
    }

    public static interface Listable {
    }

    public static class Feed extends TTTalkContent implements Shareable, Comparator<Feed> {

        public static final Uri FEED_URI = Uri.parse(CONTENT_URI + "/feed");
        public static final Uri FEED_MESSAGE_ID_URI = Uri.parse(CONTENT_URI + "/feedMessageIdField");

        public String senderId;
        public int feedType;
        public int contentType;
        public int flags;
        public String title;
        public String message;
        public String sumupText;
        public int state;
        public boolean bookmark;
        public int likes;
        public boolean like;
        public int comments;
        public int reads;
        public boolean read;
        public long eventStart;
        public long eventEnd;
        public long eventStartDate;
        public long eventEndDate;

        public int eventRepeat;
        public boolean eventAllDay;
        public long dateCreate;
        public long dateUpdate;
        public String feedId;

        public FeedShare share = null;
        public ArrayList<FeedRecipient> recipients = new ArrayList<>();

        protected ArrayList<FeedAttachFile> attachFiles = new ArrayList<>();
        protected ArrayList<FeedAttachImage> attachImages = new ArrayList<>();
        protected FeedAttachPlace place = null;
        public HashSet<String> hashTags = new HashSet<>();
        public String hashTagsText = null;

        public String sourceTitle;
        public String sourceUrl;
        public String userNameReal;

        /**
         * The event id goes in as one encoded path segment under FEED_MESSAGE_ID_URI.
         */
        public static Uri buildMessageIdUri(String eventId) {
            return FEED_MESSAGE_ID_URI.buildUpon().appendPath(eventId)
                    .build();
        }

        public boolean isHashTagsEmpty() {
            return hashTags.isEmpty();
        }

        public List<FeedAttachFile> getAttachFiles() {
            return attachFiles;
        }

        /**
         * New instances count as read; event times stay 0, so hasEvent() is false until eventStart
         * is set.
         */
        public Feed(){
            contentUri = FEED_URI;
            feedType = 0;
            contentType = 0;
            flags = 0;
            state = 0;
            bookmark = false;
            like = false;
            read = true;
            eventStart = 0;
            eventEnd = 0;
            eventStartDate = 0;
            eventEndDate = 0;
            eventRepeat = 0;
        }

        public List<FeedAttachImage> getAttachImages() {
            return attachImages;
        }

        /**
         * A recipient is active when it is a group (type non-zero). The result is a new list, so changing
         * it leaves this.recipients as it was.
         */
        public ArrayList<FeedRecipient> getActiveRecipients() {
            ArrayList<FeedRecipient> recipients = new ArrayList<>();
            for (FeedRecipient recipient : this.recipients) {
                if (recipient.recptType != 0) {
                    recipients.add(recipient);
                }
            }
            return recipients;
        }

        public ArrayList<FeedRecipient> getRecipients() {
            return recipients;
        }

        // Joins the non-empty hash tags with single spaces.
        protected String joinHashTags() {
            // Returns null for an empty set. HashSet order is unspecified, so {"a","b"} may give
            // "a b" or "b a".
            if (!hashTags.isEmpty()) {
                StringBuffer sb = new StringBuffer();
                Iterator<String> iterator = hashTags.iterator();
                int count = 0;
                while (iterator.hasNext()) {
                    String tag = iterator.next();
                    if (TextUtils.isEmpty(tag)) {
                        continue;
                    }
                    if (count++ == 0) {
                        sb.append(tag);
                    } else {
                        sb.append(" ");
                        sb.append(tag);
                    }
                }
                return sb.toString();
            }
            return null;
        }

        public int getAttachFileCount() {
            return attachFiles.size();
        }

        public int getAttachImageCount() {
            return attachImages.size();
        }

        /**
         * The place counts as one item even without a location. For example, 2 images, 1 file and
         * a place give 4.
         */
        public int getAttachmentCount() {
            return attachImages.size() + attachFiles.size()
                    + (place == null ? 0 : 1);
        }

        /**
         * The title is sent only for feed type 1 with a non-empty title; otherwise sumupText goes
         * instead. fromNotiJson reads the same keys.
         */
        public String toJsonString() throws JSONException {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("feedId", feedId);
            jsonObject.put("feedType", feedType);
            jsonObject.put("senderId", senderId);
            if (feedType == 1 && !TextUtils.isEmpty(title)){
                jsonObject.put("title", title);
            } else {
                jsonObject.put("sumupText", sumupText);
            }
            jsonObject.put("dateCreate", dateCreate);
            jsonObject.put("dateUpdate", dateUpdate);
            return jsonObject.toString();
        }

        /**
         * Column positions are fixed, and message sits at 28 after the source columns. On any
         * exception the rest is skipped, and this instance is returned partly filled.
         */
        public Feed fromCursor(Cursor cursor) {
            try {
                String shareData = cursor.getString(6);
                if (!TextUtils.isEmpty(shareData)) {
                    share = FeedShare.fromJson(shareData);
                }
                rowId = cursor.getLong(0);
                feedId = cursor.getString(1);
                senderId = cursor.getString(2);
                feedType = cursor.getInt(4);
                contentType = cursor.getInt(5);
                title = cursor.getString(7);
                message = cursor.getString(28);
                sumupText = cursor.getString(8);
                state = cursor.getInt(10);
                bookmark = cursor.getInt(9) == 1;
                likes = cursor.getInt(11);
                like = cursor.getInt(12) == 1;
                comments = cursor.getInt(13);
                reads = cursor.getInt(14);
                read = cursor.getInt(15) == 1;
                eventStart = cursor.getLong(16);
                eventEnd = cursor.getLong(17);
                eventStartDate = cursor.getLong(18);
                eventEndDate = cursor.getLong(19);
                eventRepeat = cursor.getInt(20);
                eventAllDay = cursor.getInt(21) == 1;
                dateCreate = cursor.getLong(24);
                dateUpdate = cursor.getLong(25);
                sourceTitle = cursor.getString(26);
                sourceUrl = cursor.getString(27);
                sumupText = TaskExecutor.normalizeText(sumupText);

                // The sender's real name is only present when the query joined the user table.
                int index = cursor.getColumnIndex("user_name_real");
                if (index != -1){
                    userNameReal = cursor.getString(index);
                }

                // Lists are cleared so the same instance can be restored again from another row
                // without keeping old entries.
                recipients.clear();
                attachFiles.clear();
                attachImages.clear();
                hashTags.clear();

                String recipientsData = cursor.getString(3);
                if (!TextUtils.isEmpty(recipientsData)) {
                    JSONObject jsonObject;
                    FeedRecipient feedRecipient;
                    JSONArray jsonData = new JSONArray(recipientsData);
                    for (int i = 0; i < jsonData.length(); i++) {
                        jsonObject = jsonData.getJSONObject(i);
                        feedRecipient = new FeedRecipient();
                        // Keeps whatever fromJson returns, so a null result becomes a null list
                        // entry.
                        feedRecipient = feedRecipient.fromJson(jsonObject);
                        recipients.add(feedRecipient);
                    }
                }
                String attachmentData = cursor.getString(22);
                if (!TextUtils.isEmpty(attachmentData)) {
                    JSONArray jsonData = new JSONArray(attachmentData);
                    FeedAttachment attachment;
                    for (int i = 0; i < jsonData.length(); i++) {
                        attachment = FeedAttachment.create(jsonData
                                .getJSONObject(i));
                        // Entries FeedAttachment.create cannot build, and unlisted content types,
                        // are dropped. A later type-50 entry replaces an earlier place.
                        if (attachment == null) {
                            continue;
                        }
                        // 10 file, 20 photo, 30 video, 50 place
                        switch (attachment.getContentType()) {
                            case 20:
                            case 30: {
                                attachImages.add((FeedAttachImage) attachment);
                            }
                            break;
                            case 50: {
                                place = (FeedAttachPlace) attachment;
                            }
                            break;
                            case 10: {
                                attachFiles.add((FeedAttachFile) attachment);
                            }
                            break;
                        }
                    }
                }

                hashTagsText = cursor.getString(23);
                addHashTags(hashTagsText);

            } catch (Exception e) {
                AppLog.warn("MTHINK", "restore - Exception=" + e.getMessage(), e);
            }

            return this;
        }

        /**
         * Only active recipients (groups, type non-zero) match. An empty or null senderId never matches.
         */
        public boolean hasRecipient(String senderId) {
            if (!TextUtils.isEmpty(senderId)) {
                for (FeedRecipient recipient : recipients) {
                    if (recipient.recptType != 0 && recipient.recptId.equals(senderId)) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Splits on spaces only. Repeated tags collapse in the set. hashTagsText is left
         * untouched, because fromCursor() sets it from the stored column.
         */
        protected void addHashTags(String hashTagsText) {
            if (!TextUtils.isEmpty(hashTagsText)) {
                StringTokenizer stringTokenizer = new StringTokenizer(hashTagsText, " ");
                while (stringTokenizer.hasMoreElements()) {
                    String hash = stringTokenizer.nextToken();
                    if (!TextUtils.isEmpty(hash)) {
                        hashTags.add(hash);
                    }
                }
            }
        }

        public String getAddress() {
            return TaskExecutor.formatName(sourceTitle, userNameReal);
        }

        @Override
        public ContentValues toContentValues() {
            ContentValues contentValues = new ContentValues();
            try {
                // The share JSON is written only for feed type 2 with a valid share; other rows
                // get no "share" key.
                if (feedType == 2 && hasShare()) {
                    contentValues.put("share", share.toJsonString());
                }

                contentValues.put("feed_id", feedId);
                contentValues.put("sender_id", senderId);
                contentValues.put("feed_type", feedType);
                contentValues.put("content_type", contentType);
                contentValues.put("title", title);
                contentValues.put("message", message);
                contentValues.put("sumuptext", sumupText);
                contentValues.put("bookmark", bookmark ? 1 : 0);
                contentValues.put("state", state);
                contentValues.put("likes", likes);
                contentValues.put("like", like ? 1 : 0);
                contentValues.put("comments", comments);
                contentValues.put("reads", reads);
                contentValues.put("read", read ? 1 : 0);
                contentValues.put("event_start", eventStart);
                contentValues.put("event_end", eventEnd);
                contentValues.put("event_start_date", eventStartDate);
                contentValues.put("event_end_date", eventEndDate);
                contentValues.put("event_repeat", eventRepeat);
                contentValues.put("event_allday", eventAllDay);
                contentValues.put("create_date", dateCreate);
                contentValues.put("update_date", dateUpdate);

                JSONArray recipientData = new JSONArray();
                JSONObject jsonObject;
                for (FeedRecipient recipient : recipients) {
                    jsonObject = new JSONObject();
                    recipient.writeToJson(jsonObject);
                    recipientData.put(jsonObject);
                }
                contentValues.put("recipients", recipientData.toString());


                // Order is files, then images, then place, matching how fromCursor() sorts entries by
                // content type. A place without a location is counted by hasAttachments() but
                // skipped here, so that case alone stores "[]".
                if (hasAttachments()) {
                    JSONArray jsonArray = new JSONArray();
                    for (FeedAttachFile attachFile : attachFiles) {
                        jsonArray.put(attachFile.toJson());
                    }
                    for (FeedAttachImage attachImage : attachImages) {
                        jsonArray.put(attachImage.toJson());
                    }
                    if (hasPlace()) {
                        jsonArray.put(place.toJson());
                    }
                    contentValues.put("attachments", jsonArray.toString());
                }
                contentValues.put("hash_tags", hashTagsText);
            } catch (Exception e) {
                AppLog.warn("MTHINK", "toContentValues - Exception=" + e.getMessage(), e);
            }
            return contentValues;
        }

        public FeedAttachImage getPhotoImage() {
            for (FeedAttachImage attachImage : attachImages) {
                if (attachImage.getContentType() == 20) {
                    return attachImage;
                }
            }
            return null;
        }

        public FeedAttachPlace getPlace() {
            return place;
        }

        /**
         * Assumes every type-30 entry in attachImages is a FeedAttachVideo; any other class there
         * throws ClassCastException.
         */
        public FeedAttachVideo getVideo() {
            for (FeedAttachImage attachImage : attachImages) {
                if (attachImage.getContentType() == 30) {
                    return (FeedAttachVideo) attachImage;
                }
            }
            return null;
        }

        /**
         * Prefers the first recipient with a stored row id. Otherwise falls back to the first
         * entry, which throws IndexOutOfBoundsException on an empty list.
         */
        public FeedRecipient getPrimaryRecipient() {
            for (FeedRecipient recipient : recipients) {
                if (recipient.rowId != -1L) {
                    return recipient;
                }
            }
            return recipients.get(0);
        }

        public FeedShare getShare() {
            return share;
        }

        public boolean hasAttachFiles() {
            return !attachFiles.isEmpty();
        }

        public boolean hasAttachImages() {
            return !attachImages.isEmpty();
        }

        public boolean hasPlace() {
            return place != null && place.hasLocation();
        }

        /**
         * Differs from hasPlace(): a place with no location still counts here.
         */
        public boolean hasAttachments() {
            return !attachImages.isEmpty() || !attachFiles.isEmpty()
                    || place != null;
        }

        public boolean hasEvent() {
            return eventStart != 0;
        }

        public boolean hasActiveRecipient() {
            for (FeedRecipient recipient : recipients) {
                if (recipient.recptType != 0) {
                    return true;
                }
            }
            return false;
        }

        public boolean hasShare() {
            return share != null && share.isValid();
        }

        public HashSet<String> getHashTags() {
            return hashTags;
        }

        /**
         * Reuses an existing share object, so earlier holders of getShare() see the new values.
         */
        public void setShare(String shareFeedId, int shareFeedType,
                             String shareSenderId, String shareSenderName, String shareThumbUrl,
                             long timestamp) {
            if (share == null) {
                share = new FeedShare();
            }

            share.feedId = shareFeedId;
            share.feedType = shareFeedType;
            share.senderId = shareSenderId;
            share.senderName = shareSenderName;
            share.thumbUrl = shareThumbUrl;
            share.timestamp = timestamp;
        }

        /**
         * Fails with UnsupportedOperationException for unsaved items. The field changes before the
         * provider write, so a failed update leaves memory and store out of step.
         */
        public void updateState(Context context, int itemState) {
            if (!isSaved()) {
                throw new UnsupportedOperationException();
            }


            state = itemState;

            ContentValues values = new ContentValues();
            ContentResolver resolver = context.getContentResolver();
            values.put("state", itemState);
            resolver.update(getOwnUri(), values, null, null);
        }

        public void addHashTag(String hashTag) {
            if (!TextUtils.isEmpty(hashTag)) {
                hashTags.add(hashTag);
                hashTagsText = joinHashTags();
            }
        }

        /**
         * Copies the known keys from values into the fields, then adds the attachment JSON built
         * from the in-memory lists. The caller's values object is changed in place. Any failure is
         * rethrown as the same UnsupportedOperationException used for unsaved items.
         */
        public void updateAttachments(Context context,
                                      ContentValues values) {
            if (!isSaved()) {
                throw new UnsupportedOperationException();
            }

            try {
                ContentResolver resolver = context.getContentResolver();

                if (values.containsKey("state")) {
                    state = values.getAsInteger("state");
                }

                if (values.containsKey("feed_id")) {
                    feedId = values.getAsString("feed_id");
                }

                if (values.containsKey("create_date")) {
                    dateCreate = values.getAsLong("create_date");
                }

                if (values.containsKey("update_date")) {
                    dateUpdate = values.getAsLong("update_date");
                }

                if (hasAttachments()) {
                    JSONArray jsonArray = new JSONArray();
                    if (hasAttachments()) {
                        for (FeedAttachFile attachFile : attachFiles) {
                            jsonArray.put(attachFile.toJson());
                        }

                        for (FeedAttachImage attachImage : attachImages) {
                            jsonArray.put(attachImage.toJson());
                        }

                        if (hasPlace()) {
                            jsonArray.put(place.toJson());
                        }
                    }
                    values.put("attachments", jsonArray.toString());
                }

                resolver.update(getOwnUri(), values, null, null);
            } catch (Exception e) {
                AppLog.warn("MTHINK", "updateFeedAttachment - Exception=" + e.getMessage(), e);
                throw new UnsupportedOperationException();
            }
        }

        /**
         * Replaces the whole set. A null or empty array leaves hashTagsText null, because
         * joinHashTags() returns null for an empty set.
         */
        public void setHashTags(String[] hash) {
            hashTags.clear();
            if (hash != null && hash.length > 0) {
                for (String token : hash) {
                    if (!TextUtils.isEmpty(token)) {
                        hashTags.add(token);
                    }
                }
            }

            hashTagsText = joinHashTags();
        }

        /**
         * Missing keys give "" and 0. The title is read only for feed type 1, mirroring
         * toJsonString().
         */
        public static Feed fromNotiJson(JSONObject jsonObject) {
            try {
                Feed feedContent = new Feed();
                feedContent.feedId = jsonObject.optString("feedId");
                feedContent.feedType = jsonObject.optInt("feedType", 0);
                feedContent.senderId = jsonObject.optString("senderId");
                feedContent.sumupText = jsonObject.optString("sumupText");
                feedContent.dateCreate = jsonObject.optLong("dateCreate");
                feedContent.dateUpdate = jsonObject.optLong("dateUpdate");
                if (feedContent.feedType == 1){
                    feedContent.title = jsonObject.optString("title");
                }
                return feedContent;
            } catch (Exception e) {
                AppLog.warn("MTHINK", "toNotiRestore - Exception=" + e.getMessage(), e);
            }
            return null;
        }


        @Override
        public int delete(Context context) {
            // The row is deleted first. Its count is returned even when the cleanup below fails,
            // since those failures are only logged.
            int rowCount = super.delete(context);
            try {
                // Channel type 1 for plain feeds, 2 for feed type 1 and 15 for feed type 2.
                int channelType = 1;
                ArrayList<ContentProviderOperation> operations = new ArrayList<>();
                if (feedType == 1) {
                    channelType = 2;
                } else if (feedType == 2){
                    channelType = 15;
                }

                Uri channelUri = NotificationItem.buildUri(String.valueOf(channelType), feedId);
                ContentProviderOperation op = ContentProviderOperation.newDelete(channelUri).build();
                operations.add(op);
                ContentResolver contentResolver = context.getContentResolver();
                contentResolver.applyBatch("com.lorsatix.mthink.eumc.store.provider", operations);

                NotificationController.getInstance(context).cancelFeedNotification(feedId);
                // Marks this instance as deleted for sync; the value 2 is set only here.
                syncState = 2;
                if (!TextUtils.isEmpty(feedId)){

                    // Remove the feed's comments (channel type 3) and their attachments.
                    ChannelStore store = ChannelStore.getInstance();
                    // The comment channel and comment rows go in one batch. Each comment's
                    // attachment files are removed from disk as the batch is built.
                    ArrayList<FeedComment> comments = store.getCommentsOfFeed(feedId);
                    if (!comments.isEmpty()){
                        operations = new ArrayList<>();
                        op = ContentProviderOperation.newDelete(NotificationItem.buildUri(String.valueOf(3), feedId)).build();
                        operations.add(op);
                        FeedAttachImage attachment;
                        for (FeedComment comment : comments){
                            op = ContentProviderOperation.newDelete(FeedComment.buildCommentUri(comment.commentId)).build();
                            operations.add(op);

                            attachment = comment.getAttachment();
                            if (attachment != null){
                                attachment.deleteFiles();
                            }
                        }
                        contentResolver.applyBatch("com.lorsatix.mthink.eumc.store.provider", operations);
                    }
                    // Local files of images and the place are removed. File attachments are left
                    // in place.
                    for (FeedAttachImage attachImage : attachImages) {
                        attachImage.deleteFiles();
                    }
                    if (place != null) {
                        place.deleteFiles();
                    }
                }
            } catch (Exception e) {
                AppLog.warn("MTHINK", "delete - [FEED] Exception=" + e.getMessage(), e);
            }
            return rowCount;
        }

        public void addAttachImage(FeedAttachImage attachImage) {
            attachImages.add(attachImage);
        }

        public void addAttachImage(int index, FeedAttachImage attachImage) {
            attachImages.add(index, attachImage);
        }

        public void addAttachFile(FeedAttachFile attachFile) {
            attachFiles.add(attachFile);
        }

        public void addAttachFile(int index, FeedAttachFile attachFile) {
            attachFiles.add(index, attachFile);
        }

        public void setPlace(FeedAttachPlace attachPlace) {
            place = attachPlace;
        }

        public void updateBookmark(Context context, boolean isBookmark) {
            if (!isSaved()) {
                throw new UnsupportedOperationException();
            }

            bookmark = isBookmark;

            ContentValues values = new ContentValues();
            ContentResolver resolver = context.getContentResolver();
            values.put("bookmark", isBookmark);
            resolver.update(getOwnUri(), values, null, null);
        }

        /**
         * The local count is clamped at 0, but the store receives itemLikes as given.
         */
        public void updateLike(Context context, boolean itemLike, int itemLikes) {
            if (!isSaved()) {
                throw new UnsupportedOperationException();
            }

            this.like = itemLike;
            this.likes = itemLikes < 0 ? 0 : itemLikes;
            ContentValues values = new ContentValues();
            ContentResolver resolver = context.getContentResolver();
            values.put("like", itemLike);
            values.put("likes", itemLikes);
            resolver.update(getOwnUri(), values, null, null);
        }

        public void updateComments(Context context, int itemComments) {
            if (!isSaved()) {
                throw new UnsupportedOperationException();
            }

            this.comments = itemComments;

            ContentValues values = new ContentValues();
            ContentResolver resolver = context.getContentResolver();
            values.put("comments", itemComments);
            resolver.update(getOwnUri(), values, null, null);
        }

        /**
         * Lists and the hash-tag set are appended to, not replaced, so copying into an instance
         * that already holds entries keeps both. Attachments, recipients and place are shared by
         * reference. share, flags and hashTagsText are not copied.
         */
        public void copyFrom(Feed chatMember) {
            recipients.addAll(chatMember.recipients);
            rowId = chatMember.rowId;
            feedId = chatMember.feedId;
            state = chatMember.state;
            senderId = chatMember.senderId;
            feedType = chatMember.feedType;
            contentType = chatMember.contentType;
            title = chatMember.title;
            message = chatMember.message;
            sumupText = chatMember.sumupText;
            bookmark = chatMember.bookmark;
            likes = chatMember.likes;
            like = chatMember.like;
            comments = chatMember.comments;
            reads = chatMember.reads;
            read = chatMember.read;
            eventStart = chatMember.eventStart;
            eventEnd = chatMember.eventEnd;
            eventStartDate = chatMember.eventStartDate;
            eventEndDate = chatMember.eventEndDate;
            eventRepeat = chatMember.eventRepeat;
            eventAllDay = chatMember.eventAllDay;
            dateCreate = chatMember.dateCreate;
            dateUpdate = chatMember.dateUpdate;

            attachFiles.addAll(chatMember.getAttachFiles());
            attachImages.addAll(chatMember.getAttachImages());
            place = chatMember.getPlace();
            hashTags.addAll(chatMember.getHashTags());

            sourceTitle = chatMember.sourceTitle;
            sourceUrl = chatMember.sourceUrl;
            userNameReal = chatMember.userNameReal;
        }

        @Override
        public int compare(Feed item1,
                           Feed item2) {
            // A higher state on item1 sorts it after item2. In every other case the order falls
            // through to dateCreate.
            if (item1.state - item2.state > 0) {
                return 1;
            }
            // newest first
            if (item1.dateCreate < item2.dateCreate) {
                return 1;
            } else if (item1.dateCreate > item2.dateCreate) {
                return -1;
            }
            return 0;
        }
    }

    public static class FeedShare implements Serializable {

        public String feedId = null;
        public int feedType = 0;
        public String senderId = null;
        public String senderName = null;
        public String thumbUrl = null;
        public long timestamp = 0;

        public boolean isValid() {
            return !TextUtils.isEmpty(feedId) && !TextUtils.isEmpty(senderId);
        }

        public String toJsonString() throws JSONException {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("feedId", feedId);
            jsonObject.put("feedType", feedType);
            jsonObject.put("senderId", senderId);
            if (senderName != null) {
                jsonObject.put("senderName", senderName);
            }
            if (thumbUrl != null) {
                jsonObject.put("thumbUrl", thumbUrl);
            }

            // This key spelling is also read by fromJson(), and stored rows depend on it, so both
            // must stay the same.
            jsonObject.put("timeStampe", timestamp);
            return jsonObject.toString();
        }

        /**
         * Unparseable JSON is logged and yields a FeedShare with default fields, for which
         * isValid() is false. Missing senderName and thumbUrl come back as "", not null.
         */
        public static FeedShare fromJson(String json) {
            FeedShare feedShare = new FeedShare();
            try {
                JSONObject jsonObject = new JSONObject(json);
                feedShare.feedId = jsonObject.optString("feedId");
                feedShare.feedType = jsonObject.optInt("feedType");
                feedShare.senderId = jsonObject.optString("senderId");
                feedShare.senderName = jsonObject.optString("senderName");
                feedShare.thumbUrl = jsonObject.optString("thumbUrl");
                feedShare.timestamp = jsonObject.optLong("timeStampe", 0);
            } catch (Exception e) {
                AppLog.warn("MTHINK", "FeedShare.toRestroeContent - Exception=" + e.getMessage(), e);
            }
            return feedShare;
        }
    }

    public interface Contract {
    }

    public static class Attachment extends TTTalkContent implements Dated {

        public static final Uri USER_GROUP_URI = Uri.parse(CONTENT_URI + "/userGroup");
        public static final Uri USER_GROUP_USER_ID_URI = Uri.parse(CONTENT_URI + "/userGroupUserIdField");

        public String groupId;
        public String userId;
        public int state;
        public int member;

        public Attachment() {
            super();
            contentUri = USER_GROUP_URI;
        }

        public static Uri buildUri(long id) {
            return ContentUris.withAppendedId(USER_GROUP_URI, id);
        }

        @Override
        public TTTalkContent fromCursor(Cursor cursor) {
            fillFromCursor(cursor);

            return this;
        }

        public Attachment fillFromCursor(Cursor cursor) {
            contentUri = USER_GROUP_URI;
            rowId = cursor.getLong(0);
            groupId = cursor.getString(1);
            userId = cursor.getString(2);
            state = cursor.getInt(3);
            member = cursor.getInt(4);

            return this;
        }

        @Override
        public ContentValues toContentValues() {
            ContentValues values = new ContentValues();

            values.put("group_id", groupId);
            values.put("user_id", userId);
            values.put("state", state);
            values.put("member", member);

            return values;
        }

        /**
         * Requires a persisted row for getOwnUri(). The field is updated locally first, then only the
         * state column is written.
         */
        public void updateState(Context context, int state) {
            if (!isSaved())
                throw new UnsupportedOperationException();
            this.state = state;
            ContentValues values = new ContentValues();

            values.put("state", state);
            context.getContentResolver().update(getOwnUri(), values, null, null);
        }

        /**
         * Requires a persisted row for getOwnUri(). Only the member column is written.
         */
        public void updateMember(Context context, int member) {
            if (!isSaved())
                throw new UnsupportedOperationException();
            this.member = member;
            ContentValues values = new ContentValues();

            values.put("member", member);
            context.getContentResolver().update(getOwnUri(), values, null, null);
        }

        @Override
        public String toString() {
            StringBuffer out = new StringBuffer("toString - GroupUser=");

            out.append("mId=" + rowId).append("mUserId=" + userId + ", ").append("mGroupId=" + groupId);

            return out.toString();
        }
    }

    public static class UserInfo extends TTTalkContent implements Contract {

        public static final Uri USER_URI = Uri.parse(CONTENT_URI + "/user");
        public static final Uri USER_USER_ID_URI = Uri.parse(CONTENT_URI + "/userUserIdField");

        public static final String[] COLUMNS = new String[] { "_id", "user_id", "user_name", "cell_phone", "email",
                "dept_name", "thumb_url", "image_url", "open_cell_phone", "chatt_allow", "app_install", "user_state",
                "user_sort", "user_name_real" };

        public String userId;
        public String userName;
        public String userNameReal;
        public String cellPhone;
        public String email;
        public String deptName;
        public String thumbUrl;
        public String imageUrl;
        public boolean openCellPhone;
        public boolean chattAllowed;
        public boolean appInstalled;
        public int userState;
        public String userSort;
        public int userLevel;

        /**
         * Defaults for a new user: phone open, userState 1, userLevel 1. userLevel has no column
         * and is never saved.
         */
        public UserInfo() {
            super();
            contentUri = USER_URI;
            openCellPhone = true;
            userState = 1;
            userLevel = 1;
        }

        /**
         * appendPath encodes the id as a single path segment.
         */
        public static Uri buildUserIdUri(String userId) {
            return USER_USER_ID_URI.buildUpon().appendPath(userId).build();
        }

        /**
         * users must be non-null. An empty list gives a zero-length array, never null.
         */
        public static String[] toUserIdArray(ArrayList<UserInfo> users) {
            String[] userIdArray = null;

            if (!users.isEmpty()) {
                userIdArray = new String[users.size()];
                for (int i = 0; i < users.size(); i++) {

                    userIdArray[i] = users.get(i).userId;
                }
            } else {
                userIdArray = new String[0];
            }

            return userIdArray;
        }

        @Override
        public TTTalkContent fromCursor(Cursor cursor) {
            return fillFromCursor(cursor);
        }

        public UserInfo fillFromCursor(Cursor cursor) {
            contentUri = USER_URI;
            rowId = cursor.getLong(0);
            userId = cursor.getString(1);
            userName = cursor.getString(2);
            cellPhone = cursor.getString(3);
            email = cursor.getString(4);
            deptName = cursor.getString(5);
            thumbUrl = cursor.getString(6);
            imageUrl = cursor.getString(7);
            openCellPhone = cursor.getInt(8) == 1;
            chattAllowed = cursor.getInt(9) == 1;
            appInstalled = cursor.getInt(10) == 1;
            userState = cursor.getInt(11);
            userSort = cursor.getString(12);
            userNameReal = cursor.getString(13);

            return this;
        }

        public static ArrayList<String> extractUserIds(ArrayList<UserInfo> users) {
            ArrayList<String> ret = new ArrayList<String>();
            Iterator<UserInfo> itr = users.iterator();

            while (itr.hasNext()) {
                UserInfo user = itr.next();
                ret.add(user.userId);
            }

            return ret;
        }

        @Override
        public ContentValues toContentValues() {
            /* DB 에 저장할 값을 매핑한다 */
            ContentValues values = new ContentValues();

            values.put("user_id", userId);
            values.put("user_name", userName);
            values.put("cell_phone", cellPhone);
            values.put("email", email);
            values.put("dept_name", deptName);
            values.put("thumb_url", thumbUrl);
            values.put("image_url", imageUrl);
            values.put("open_cell_phone", openCellPhone ? 1 : 0);
            values.put("chatt_allow", chattAllowed ? 1 : 0);
            values.put("app_install", appInstalled ? 1 : 0);
            values.put("user_state", userState);
            values.put("user_sort", userSort);
            values.put("user_name_real", userNameReal);

            return values;
        }

        public String getDisplayName() {
            return TaskExecutor.formatName(userName, userNameReal);
        }

        @Override
        public String toString() {
            StringBuffer out = new StringBuffer("toString - UserInfo=");

            out.append("mId=" + rowId + ", ").append("mUserId=" + userId + ", ").append("mUserName=" + userName + ", ")
                    .append("mAppInstall=" + appInstalled + ", ").append("mThumbUrl=" + thumbUrl + ", ")
                    .append("mSort=" + userSort);

            return out.toString();
        }

        /**
         * False when target or either userId is null, so two null ids never count as the same
         * user.
         */
        public boolean isSameUser(UserInfo target) {
            boolean result = false;

            if (userId != null && target != null && target.userId != null) {
                result = userId.equals(target.userId);
            }

            return result;
        }

        @Override
        public int update(Context context, ContentValues values) {
            // The user cache is cleared after the save so later lookups for this userId re-read
            // the changed row.
            int affectedRow = super.update(context, values);

            /* Users 정보가 변경되었으므로 캐시삭제 */
            ChannelStore.getInstance().evictUser(userId);

            return affectedRow;
        }

        public boolean isMemberRow() {
            return false;
        }
    }

    public static class GroupInfo extends UserInfo implements Dated, Contract {

        public static final String[] COLUMNS = new String[] { "_id", "user_id", "user_name", "cell_phone", "email",
                "dept_name", "thumb_url", "image_url", "open_cell_phone", "chatt_allow", "app_install", "user_state",
                "group_id", "state", "member" };

        public String groupId;
        public String groupName;
        public int leaderType;
        public int mbrStatus;

        @Override
        public TTTalkContent fromCursor(Cursor cursor) {
            bindCursor(cursor);

            return this;
        }

        /**
         * Overridden so a GroupInfo handled as a UserInfo still uses the group column layout. The
         * UserInfo version would read group_id into userSort.
         */
        @Override
        public UserInfo fillFromCursor(Cursor cursor) {
            bindCursor(cursor);

            return this;
        }

        /**
         * Reads the GroupInfo.COLUMNS layout, not UserInfo's. Column 12 is group_id, column 13
         * ("state") goes to mbrStatus and column 14 ("member") goes to leaderType. userSort and
         * userNameReal are left untouched.
         */
        public GroupInfo bindCursor(Cursor cursor) {
            contentUri = USER_URI;
            rowId = cursor.getLong(0);
            userId = cursor.getString(1);
            userName = cursor.getString(2);
            cellPhone = cursor.getString(3);
            email = cursor.getString(4);
            deptName = cursor.getString(5);
            thumbUrl = cursor.getString(6);
            imageUrl = cursor.getString(7);
            openCellPhone = cursor.getInt(8) == 1;
            chattAllowed = cursor.getInt(9) == 1;
            appInstalled = cursor.getInt(10) == 1;
            userState = cursor.getInt(11);
            groupId = cursor.getString(12);
            mbrStatus = cursor.getInt(13);
            leaderType = cursor.getInt(14);

            return this;
        }

        /**
         * Returns null instead of throwing when readJson fails, and logs the failure.
         */
        public static GroupInfo fromJson(JSONObject jsonObj) {
            GroupInfo model = null;

            try {
                model = new GroupInfo();
                model.readJson(jsonObj);
            } catch (Exception e) {
                AppLog.warn("MTHINK", "toRestore - Exception=" + e.getMessage(), e);
                model = null;
            }

            return model;
        }

        /**
         * Missing keys come back from the opt calls as "" or 0, not null. Without a nested "user"
         * object this throws, and fromJson turns the failure into null. The Yn flags count as true
         * only when exactly 1. userSort falls back to "999999" when absent. email and userNameReal
         * are not read.
         */
        public GroupInfo readJson(JSONObject jsonObj) throws Exception {
            JSONObject userJson = null;
            this.groupId = jsonObj.optString("grpId");
            this.groupName = jsonObj.optString("grpName");
            this.userId = jsonObj.optString("userId");
            this.leaderType = jsonObj.optInt("leaderType");
            this.mbrStatus = jsonObj.optInt("mbrStatus");
            userJson = jsonObj.optJSONObject("user");
            if (userJson != null) {
                this.userName = userJson.optString("userName");
                this.deptName = userJson.optString("deptName");
                this.cellPhone = userJson.optString("tel");
                this.thumbUrl = userJson.optString("thumbUrl");
                this.imageUrl = userJson.optString("imageUrl");
                this.openCellPhone = userJson.optInt("telOpenYn") == 1;
                this.chattAllowed = userJson.optInt("chattingAllowYn") == 1;
                this.appInstalled = userJson.optInt("appInstallYn") == 1;
                this.userSort = userJson.optString("userSortSeq", "999999");
            } else {
                throw new Exception("Not found UserInfo !!!");
            }

            return this;
        }

        @Override
        public boolean isMemberRow() {
            return true;
        }

        /**
         * Copies one row in GroupInfo.COLUMNS order. These positions must stay in step with
         * bindCursor, which reads by index.
         */
        public static void copyToMatrix(MatrixCursor out, Cursor in) {
            MatrixCursor.RowBuilder row;

            row = out.newRow();
            row.add(in.getLong(0));
            row.add(in.getString(1)); // user_id
            row.add(in.getString(2)); // user_name
            row.add(in.getString(3)); // cell_phone
            row.add(in.getString(4)); // email
            row.add(in.getString(5)); // dept_name
            row.add(in.getString(6)); // thumb_url
            row.add(in.getString(7)); // image_url
            row.add(in.getInt(8)); // open_cell_phone
            row.add(in.getInt(9)); // chatt_allow
            row.add(in.getInt(10)); // app_install
            row.add(in.getInt(11)); // user_state
            row.add(in.getString(12)); // group_id
            row.add(in.getInt(13)); // state
            row.add(in.getInt(14)); // member
        }

        /**
         * Reverses bindCursor's mapping: leaderType becomes member and mbrStatus becomes state,
         * matching the Attachment columns of the same names.
         */
        public Attachment toAttachment() {
            Attachment attach = new Attachment();

            attach.groupId = this.groupId;
            attach.userId = this.userId;
            attach.member = this.leaderType;
            attach.state = this.mbrStatus;

            return attach;
        }
    }

    public static class Channel extends TTTalkContent implements Cell, Parcelable, Comparator<Channel> {
        public static final Uri CHANNEL_URI = Uri.parse(CONTENT_URI + "/channel");
        public static final Uri CHANNEL_ID_URI = Uri.parse(CONTENT_URI + "/channelIdField");

        public String channelId;
        public String channelName;
        public String thumbUrl;
        public String imageUrl;
        public boolean subscribed;
        public int channelOrder;
        public boolean enableComment;

        public int type;

        public int state;

        public boolean online;

        public Channel() {
            super();
            contentUri = CHANNEL_URI;
            channelOrder = 0;
            enableComment = true;
        }

        public static Uri buildUri(long id) {
            return ContentUris.withAppendedId(CHANNEL_URI, id);
        }

        public static Uri buildIdUri(String channelId) {
            return CHANNEL_ID_URI.buildUpon().appendPath(channelId).build();
        }

        /**
         * Equality rests on channelId alone, and this channel's channelId must be non-null.
         */
        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Channel)) {
                return false;
            } else {
                Channel channel = (Channel) o;

                return channel.channelId.equals(channelId);
            }
        }

        /**
         * Requires a persisted row for getOwnUri(). Only the subscribed column is written.
         */
        public void setSubscribed(Context context, boolean subscribe) {
            if (!isSaved())
                throw new UnsupportedOperationException();
            this.subscribed = subscribe;
            ContentValues values = new ContentValues();
            ContentResolver resolver = context.getContentResolver();

            values.put("subscribed", subscribe);
            resolver.update(getOwnUri(), values, null, null);
        }

        @Override
        public ContentValues toContentValues() {
            /* DB 에 저장할 값을 매핑한다 */
            ContentValues values = new ContentValues();

            values.put("channel_id", channelId);
            values.put("channel_name", channelName);
            values.put("thumb_url", thumbUrl);
            values.put("image_url", imageUrl);
            values.put("type", type);
            values.put("state", state);
            values.put("channel_order", channelOrder);
            values.put("subscribed", subscribed);
            values.put("enable_cmnt", enableComment);

            return values;
        }

        /**
         * Field order must match writeToParcel. this() restores the URI and the defaults first.
         * rowId is not parceled and stays -1.
         */
        public Channel(Parcel in) {
            this();
            channelId = in.readString();
            channelName = in.readString();
            thumbUrl = in.readString();
            imageUrl = in.readString();
            type = in.readInt();
            state = in.readInt();
            channelOrder = in.readInt();
            subscribed = (in.readInt() == 1);
            enableComment = (in.readInt() == 1);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(channelId);
            dest.writeString(channelName);
            dest.writeString(thumbUrl);
            dest.writeString(imageUrl);
            dest.writeInt(type);
            dest.writeInt(state);
            dest.writeInt(channelOrder);
            dest.writeInt(subscribed ? 1 : 0);
            dest.writeInt(enableComment ? 1 : 0);
        }

        public static final Parcelable.Creator<Channel> CREATOR = new ChannelCreator();

        /**
         * channelId and channelName must be non-null on both sides. For the URLs, two nulls count
         * as equal and a null against a value counts as different. channelOrder is not compared.
         */
        public boolean isSameAs(Channel dst) {
            return channelId.equals(dst.channelId) && channelName.equals(dst.channelName) && state == dst.state
                    && type == dst.type && subscribed == dst.subscribed && enableComment == dst.enableComment
                    && !((thumbUrl == null && dst.thumbUrl != null) || (thumbUrl != null && dst.thumbUrl == null))
                    && !(thumbUrl != null && !thumbUrl.equals(dst.thumbUrl))
                    && !((imageUrl == null && dst.imageUrl != null) || (imageUrl != null && dst.imageUrl == null))
                    && !(imageUrl != null && !imageUrl.equals(dst.imageUrl));
        }

        /**
         * contentUri is not set here; it keeps the value from the constructor.
         */
        @Override
        public Channel fromCursor(Cursor cursor) {
            rowId = cursor.getLong(0);
            channelId = cursor.getString(1);
            channelName = cursor.getString(2);
            thumbUrl = cursor.getString(3);
            imageUrl = cursor.getString(4);
            type = cursor.getInt(5);
            state = cursor.getInt(6);
            channelOrder = cursor.getInt(7);
            subscribed = (cursor.getInt(8) == 1);
            enableComment = (cursor.getInt(9) == 1);

            return this;
        }

        /**
         * Sorts by ascending channelOrder. For example, orders 3 and 5 give -2, so 3 sorts first.
         */
        @Override
        public int compare(Channel lhs, Channel rhs) {
            return lhs.channelOrder - rhs.channelOrder;
        }
    }

    public static class ExtendMenu extends TTTalkContent implements Cacheable, Parcelable, Comparator<ExtendMenu> {

        public static final Uri EXTEND_MENU_URI = Uri.parse(CONTENT_URI + "/extendMenu");
        public static final Uri EXTEND_MENU_CODE_URI = Uri.parse(CONTENT_URI + "/extendMenuCodeField");

        public String menuCode;
        public String menuName;
        public String linkText;
        public String linkType;
        public String downloadUrl;
        public int menuOrder;
        public int menuType;
        public String menuId;
        public String menuIcon;

        public ExtendMenu() {
            super();
            contentUri = EXTEND_MENU_URI;
            menuOrder = 0;
        }

        public static Uri buildUri(long id) {
            return ContentUris.withAppendedId(EXTEND_MENU_URI, id);
        }

        public static Uri buildCodeUri(String menuCode) {
            return EXTEND_MENU_CODE_URI.buildUpon().appendPath(menuCode).build();
        }

        @Override
        public ContentValues toContentValues() {
            /* DB 에 저장할 값을 매핑한다 */
            ContentValues values = new ContentValues();

            values.put("menu_code", menuCode);
            values.put("menu_name", menuName);
            values.put("link_text", linkText);
            values.put("link_type", linkType);
            values.put("download_url", downloadUrl);
            values.put("menu_type", menuType);
            values.put("extend_menu_order", menuOrder);

            return values;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();

            builder.append("mMenuName = ").append(menuName).append(", mLinkText = ").append(linkText)
                    .append(", mOrder = ").append(menuOrder).append(", mMenuCode = ").append(menuCode);

            return builder.toString();
        }

        /**
         * Field order must match writeToParcel. menuId and menuIcon are neither parceled nor
         * stored, and rowId stays -1.
         */
        public ExtendMenu(Parcel in) {
            this();
            menuCode = in.readString();
            menuName = in.readString();
            linkText = in.readString();
            linkType = in.readString();
            downloadUrl = in.readString();
            menuType = in.readInt();
            menuOrder = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(menuCode);
            dest.writeString(menuName);
            dest.writeString(linkText);
            dest.writeString(linkType);
            dest.writeString(downloadUrl);
            dest.writeInt(menuType);
            dest.writeInt(menuOrder);
        }

        /**
         * Compares only code, name, link text, link type and download URL. menuType and menuOrder
         * do not count.
         */
        public boolean isSameAs(ExtendMenu target) {
            return equalsNullable(menuCode, target.menuCode) && equalsNullable(menuName, target.menuName)
                    && equalsNullable(linkText, target.linkText) && equalsNullable(linkType, target.linkType)
                    && equalsNullable(downloadUrl, target.downloadUrl);
        }

        /**
         * True when both are null or both hold equal strings.
         */
        private boolean equalsNullable(String v1, String v2) {
            boolean ret = false;

            if (((v1 == null) && (v2 != null)) || ((v1 != null) && (v2 == null))) {
            } else if ((v1 != null) && !v1.equals(v2)) {
            } else {
                ret = true;
            }

            return ret;
        }

        @Override
        public ExtendMenu fromCursor(Cursor cursor) {
            rowId = cursor.getLong(0);
            menuCode = cursor.getString(1);
            menuName = cursor.getString(2);
            linkText = cursor.getString(3);
            linkType = cursor.getString(4);
            downloadUrl = cursor.getString(5);
            menuType = cursor.getInt(6);
            menuOrder = cursor.getInt(7);

            return this;
        }

        public static final Parcelable.Creator<ExtendMenu> CREATOR = new ExtendMenuCreator();

        /**
         * Sorts by ascending menuOrder, the same rule as Channel.
         */
        @Override
        public int compare(ExtendMenu lhs, ExtendMenu rhs) {
            return lhs.menuOrder - rhs.menuOrder;
        }
    }

    public static class FeedRecipient extends TTTalkContent implements Addressable, Parcelable {
        public String recptId;
        public int recptType;
        public String recptName;
        public String recptDept;
        public String thumbUrl;

        public FeedRecipient() {
            super();
        }

        public FeedRecipient fromJson(JSONObject jsonObj) {
            try {
                // A missing "id" leaves rowId at -1.
                rowId = jsonObj.optLong("id", -1L);
                recptId = jsonObj.optString("recpt_id");
                recptDept = jsonObj.optString("recpt_dept");
                recptType = jsonObj.optInt("recpt_type");
                recptName = jsonObj.optString("recpt_name");
                thumbUrl = jsonObj.optString("thumb_url");

                // Type 0 is looked up as a user and any other type as a group. A cached match
                // overrides the name and thumbnail from the JSON.
                if (recptType == 0) {
                    UserInfo user = ChannelStore.getInstance().findUser(recptId);
                    if (user != null) {
                        recptName = user.userName;
                        thumbUrl = user.thumbUrl;
                    }
                } else {
                    GroupSummary group = ChannelStore.getInstance().getGroup(recptId);
                    if (group != null) {
                        recptName = group.groupName;
                        thumbUrl = group.thumbUrl;
                    }
                }

                // Labels exist only for types 10 and 20. Other types keep an empty department.
                if (TextUtils.isEmpty(recptDept)) {
                    Resources res = TTTalkApplication.appContext.getResources();
                    if (recptType == 10) {
                        recptDept = res.getString(R.string.group_base_group);
                    } else if (recptType == 20) {
                        recptDept = res.getString(R.string.group_work_group);
                    }
                }
            } catch (Exception e) {
                // Any failure is only logged. The partly filled object is still returned, never
                // null.
                AppLog.warn("MTHINK", "restore - ChattFile Exception=" + e.getMessage(), e);
            }

            return this;
        }

        public JSONObject writeToJson(JSONObject out) throws JSONException {
            out.put("id", rowId);
            out.put("recpt_id", recptId);
            out.put("recpt_dept", recptDept);
            out.put("recpt_type", recptType);
            out.put("recpt_name", recptName);
            out.put("thumb_url", thumbUrl);

            return out;
        }

        @Override
        public ContentValues toContentValues() {
            return null;
        }

        public boolean isSameRecipient(FeedRecipient recipient) {
            return recptId.equals(recipient.recptId) && recptType == recipient.recptType;
        }

        /**
         * Reads in writeToParcel order: id, name, dept, type, thumb. rowId is not parceled, so it
         * stays -1, and contentUri stays null.
         */
        public FeedRecipient(Parcel in) {
            super();
            this.recptId = in.readString();
            this.recptName = in.readString();
            this.recptDept = in.readString();
            this.recptType = in.readInt();
            this.thumbUrl = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(recptId);
            dest.writeString(recptName);
            dest.writeString(recptDept);
            dest.writeInt(recptType);
            dest.writeString(thumbUrl);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<FeedRecipient> CREATOR = new FeedRecipientCreator();

        @Override
        public FeedRecipient fromCursor(Cursor cursor) {
            rowId = cursor.getLong(0);
            recptId = cursor.getString(1);
            recptName = cursor.getString(2);
            recptDept = cursor.getString(3);
            recptType = cursor.getInt(4);
            thumbUrl = cursor.getString(5);

            // Only recipients without a stored department are decorated. When enabled and above
            // zero, the member count is appended to the group's own name. For example, group
            // "Team" with 5 members gives "Team(5)", replacing the stored name.
            if (TextUtils.isEmpty(recptDept)) {
                Resources res = TTTalkApplication.appContext.getResources();
                GroupSummary group = ChannelStore.getInstance().getGroup(recptId);
                // 그룹인 경우 인원수도 표시
                if (AppConfig.FeatureFlags.isOptionGroupCount() && group != null) {
                    int memberCount = group.memberCount;
                    if (memberCount > 0)
                        recptName = String.format("%s(%d)", group.groupName, memberCount);
                }
                if (recptType == 10) {
                    recptDept = res.getString(R.string.group_base_group);
                } else if (recptType == 20) {
                    recptDept = res.getString(R.string.group_work_group);
                }

            }
            return this;
        }

    }
}
