package com.lorsatix.mthink.store;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import com.lorsatix.mthink.common.ChannelHolder;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.UploadListener;
import com.lorsatix.mthink.response.FeedPostParser;
import com.lorsatix.mthink.response.FeedResponse;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import org.json.JSONArray;
import org.json.JSONObject;

public abstract class TTTalkContent {

    public static final Uri CONTENT_URI = Uri.parse("content://com.lorsatix.mthink.eumc.store.provider");
    /**
     * This is one shared SimpleDateFormat, and it keeps mutable state, so calls from different
     * threads must not overlap.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");
    /**
     * Stays -1 until the object has a stored row; fromCursor sets it from column 0.
     */
    public long rowId = -1;
    public int syncState = -1;

    public interface ChangeListener {

        void onChange(int i, long j);
    }

    public static class MenuItem extends TTTalkContent.ChatMessage implements TTTalkContent.MenuContent {

        public String menuName;
        public String message;
        public int menuType;
        public JSONArray subMenu;
        public ArrayList<MenuItem> children;

        /**
         * menuType 1 keeps subMenu, 2 keeps message, and any other value keeps neither. Missing
         * keys read as an empty string or 0. A null json ends in the catch and returns null.
         */
        public MenuItem fromJson(JSONObject json) {
            try {
                this.menuName = json.optString("menuName");
                this.menuType = json.optInt("menuType");
                if (this.menuType == 1) {
                    this.subMenu = json.optJSONArray("subMenu");
                } else if (this.menuType == 2) {
                    this.message = json.optString("message");
                }
            } catch (Exception e) {
                AppLog.warn("MTHINK", "toRestore - Exception=" + e.getMessage(), e);
                return null;
            }
            return this;
        }

        @Override
        public void setContentText(String str) {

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

    public static class MinorItem implements MinorContent {

        public int minorCode;
        public String minorName;

        public MinorItem fromJson(JSONObject json) {
            try {
                // A missing minorCode reads as 0 and a missing minorName as an empty string.
                this.minorCode = json.optInt("minorCode", 0);
                this.minorName = json.optString("minorName");
                return this;
            } catch (Exception e) {
                AppLog.warn("MTHINK", "toRestore - Exception=" + e.getMessage(), e);
                return null;
            }
        }
    }

    public interface MinorContent {
    }

    public interface Exportable {
    }

    public interface Shareable {
    }

    public interface Selectable {
    }

    public interface Countable {
    }

    public static abstract class ChatUploadMessage extends TTTalkContent.ChatMessage {
        public int count2;
        public String label;
        protected int level;

        public void setLevel(int value) {
            this.level = value;
        }

        public int getLevel() {
            return this.level;
        }

        public abstract void execute(Context context, int i, String str, UploadListener uploadListener);

        public abstract String getTitle();

    }

    public static final class SimpleMessage extends TTTalkContent.ChatMessage {
        public String text;
        public CharSequence displayText;

        @Override
        public void setContentText(String str) {
            this.text = str;
        }

        @Override
        public String getSummary() {
            return this.text;
        }

        @Override
        public String toFullJson() {
            return this.text;
        }

        @Override
        public String toRemoteJson() {
            return this.text;
        }
    }

    public interface Sortable {
    }

    public interface Cacheable {
    }

    public interface Attachable {
    }

    public interface Downloadable {
    }

    public interface FeedContent {
    }

    public interface Uploadable {
    }

    public interface Markable {
    }

    /**
     * A single notification. parseFrom builds it from a server message and fromCursor builds it
     * from a stored row, and json keeps the payload that content is rebuilt from. Despite the
     * names, channelName mostly holds a thumbnail URL and actorPhoto holds a department or real
     * name.
     */
    public static class Notification2 extends TTTalkContent implements Checkable, Comparator<Notification2> {
        /**
         * Both URIs are paths under CONTENT_URI's authority.
         */
        public static final Uri NOTIFICATION_URI = Uri.parse(TTTalkContent.CONTENT_URI + "/notification");
        public static final Uri NOTIFICATION_ID_FIELD_URI = Uri.parse(TTTalkContent.CONTENT_URI + "/notificationIdField");
        public String notificationId;
        public String senderId;
        public boolean read;
        public long createDate;
        public String idKey;
        public String json;
        public boolean flag;
        public String actorName;
        public String actorPhoto;
        public String channelName;
        public TTTalkContent content;
        public String groupName;
        public int notificationType;
        public int state;
        public int kind;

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
            // Types 1, 2 and 15 skip these checks and use the ChatMember branch below. Any other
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
                        return ((Poll) current).question;
                    }
                    return null;
                }
                if (type != 15) {
                    return null;
                }
            }

            if (this.content instanceof ChatMember) {
                ChatMember member = (ChatMember) this.content;
                // Only feedType 1 posts, which are stored as type 2, show a non-empty title. All
                // others show sumupText.
                if (member.feedType == 1 && !TextUtils.isEmpty(member.title)) {
                    return member.title;
                }
                return member.sumupText;
            }
            return null;
        }

        public Notification2 fromCursor(Cursor cursor) {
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
                        // ChatMember.toJsonString.
                        this.content = ChatMember.fromNotiJson(new JSONObject(this.json));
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
                            UserInfo user = ChannelStore.getInstance().findUserById(userId);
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
        public Notification2 parseFrom(ChannelStore channel, String userId, String json, long date) {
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
                        ChatMember feed = parser.parseFeedPost(contents);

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
                        // with ChatMember.fromNotiJson, so these two formats must stay in step.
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
                        ChatMember shareMember = feedPostParser.parseFeedPost(contents);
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
                        this.idKey = group.key;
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
                        this.idKey = group.key;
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
                        this.idKey = group.key;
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
                        this.idKey = group.key;

                        // Someone else left: take the picture from the locally known user
                        if (!userId.equals(group.userId)) {
                            // The local user's picture replaces the group thumbnail only when that
                            // user is known. Otherwise the group's thumbUrl stays.
                            UserInfo memUser = channel.findUserById(group.userId);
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
                        this.idKey = group.key;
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
                        UserInfo user = channel.findUserById(userId);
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
                        this.idKey = notice.notiMsgId;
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
        public int compare(Notification2 lhs, Notification2 rhs) {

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

            // Unmarked entries use the same newest-first order.
            if (date1 < date2) {
                return 1;
            } else if (date1 > date2) {
                return -1;
            }

            return 0;
        }
    }

    public interface Checkable {
    }

}
