package com.lorsatix.mthink.store;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Pair;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.settings.AppSettings;
import com.lorsatix.mthink.net.UploadListener;
import com.lorsatix.mthink.util.TaskExecutor;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class TTTalkContent {

    /**
     * Content URIs are built by appending a path to this value. For example, AUTHORITY + "/poll"
     * gives the authority URI followed by "/poll".
     */
    public static final Uri AUTHORITY = Uri.parse("content://com.lorsatix.mthink.eumc.store.provider");

    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");

    public long rowId = -1L;
    public Uri contentUri = null;
    public int syncState = -1;

    public static class ChannelRecord {

    }

    public static class MenuItem extends TalkItem implements MenuContent {

        public String menuName;
        public String message;
        public int menuType;
        public JSONArray subMenu;
        public ArrayList<MenuItem> children;

        public MenuItem fromJson(JSONObject json) {
            try {
                this.menuName = json.optString("menuName");
                this.menuType = json.optInt("menuType");

                // subMenu is read only for type 1, and message only for type 2. For any other type
                // both fields keep their previous values. optInt gives 0 when menuType is missing
                // or not a number.
                if(this.menuType == 1) {
                    this.subMenu = json.optJSONArray("subMenu");
                } else if(this.menuType == 2) {
                    this.message = json.optString("message");
                }

                // The opt getters don't throw on missing keys, so the catch is reached only when
                // something like a null json argument fails.
                return this;
            } catch(Exception ee) {
                AppLog.warn("MTHINK", "toRestore - Exception=" + ee.getMessage(), ee);
                return null;
            }
        }

        @Override
        public void fromJsonString(String json) {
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
    }

    public interface MenuContent {

    }

    public static class ApiItem implements Marker {

        public int minorCode;
        public String minorName;

        public ApiItem fromJson(JSONObject json) {
            try {
                // A missing or non-numeric minorCode falls back to 0. A missing minorName becomes
                // "".
                this.minorCode = json.optInt("minorCode", 0);
                this.minorName = json.optString("minorName");

                return this;
            } catch(Exception ee) {
                AppLog.warn("MTHINK", "toRestore - Exception=" + ee.getMessage(), ee);
                return null;
            }
        }
    }

    public interface Marker2 {

    }

    public interface Checkable {

    }

    public interface Selectable {

    }

    public interface Attachable {

    }

    public interface Exportable {

    }

    public interface Sortable {

    }

    public interface Selectable2 {

    }

    public interface Marker {

    }

    public interface Cacheable {

    }

    public interface Cell {

    }

    public interface ContentRow {

    }

    public interface Archivable {

    }

    public interface PollContract {

    }

    public static abstract class ChatMessage extends TalkItem {

        public int count2;
        public String label;
        protected int level;

        public void setLevel(int level) {
            this.level = level;
        }

        public int getLevel() {
            return this.level;
        }

        public abstract void execute(Context context, int talkId, String talkTitle, UploadListener listener);

        public abstract String getTitle();
    }

    public static final class TextItem extends TalkItem {

        public String text;
        public CharSequence formattedText;

        /**
         * TextItem keeps the raw string. Every serializer below returns it unchanged, with no JSON
         * wrapping.
         */
        @Override
        public void fromJsonString(String text) {
            this.text = text;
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

    public static class Notice extends TTTalkContent implements Archivable, Parcelable {

        public String notiMsgId;
        public String notiHeader;
        public String senderName;
        public String title;
        public boolean read;
        public int noticeType;
        public int state;
        public long createDate;

        public Notice() {
            super();
        }

        @Override
        public ContentValues toContentValues() {
            return null;
        }

        @Override
        public Notice restoreFromCursor(Cursor cursor) {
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
                notice.notiMsgId = json.optString("notiMsgId");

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

                notice.notiMsgId = json.optString("notiMsgId");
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

                notice.notiMsgId = json.optString("noticeId");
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

            json.put("noticeId", this.notiMsgId);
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
        public ArrayList<PollOption2> options = new ArrayList<PollOption2>();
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

        static {
            CREATOR = new PollCreator();
            CONTENT_URI_POLL = Uri.parse(TTTalkContent.AUTHORITY + "/poll");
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
        }

        @Override
        public ContentValues toContentValues() {
            return null;
        }

        @Override
        public <T extends TTTalkContent> T restoreFromCursor(final Cursor cursor) {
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
        }

        public void addOption(final PollOption2 pollOption) {
            this.options.add(pollOption);
        }

        public boolean isEmpty() {
            return this.options.isEmpty();
        }

        public ArrayList<PollOption2> getOptions() {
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
        public PollOption2 findOption(int optionId) {
            for(PollOption2 item : this.options) {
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
        }

        public abstract static class PollOption2 {

            public int optionId;
            public String title = null;
            public String subtitle = null;

            /**
             * The subclasses return 1 for single choice, 2 for text and 3 for multiple choice.
             */
            public abstract int getKind();
        }

        public static class PollSingleChoiceItem extends PollOption2 {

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

        public static class PollTextItem extends PollOption2 {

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

        public static class PollMultiChoiceItem extends PollOption2 {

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

    public static class Notification2 extends TTTalkContent implements Checkable, Comparator<Notification2> {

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

        static {
            CONTENT_URI_NOTIFICATION = Uri.parse(TTTalkContent.AUTHORITY + "/notification");
            CONTENT_URI_NOTIFICATION_ID = Uri.parse(TTTalkContent.AUTHORITY + "/notificationIdField");
        }

        /**
         * New notifications point at the notification collection URI. Kind 8 is the value
         * toContentValues stores as push_state.
         */
        public Notification2() {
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

        public static Notification2 create(final String notificationId, final int notificationType, final String json) {
            Notification2 notification2 = new Notification2();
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
            if(AppConfig.FeatureFlags.isUserLookupEnabled() && this.notificationType != 2 && this.notificationType != 14) {
                final UserInfo storeUserById = ChannelStore.getInstance().findUser(this.senderId);
                if(storeUserById != null) {
                    return TaskExecutor.formatName(storeUserById.name, storeUserById.title);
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
                return resolver.update(this.getContentUri(), values, null, null);
            }

            throw new UnsupportedOperationException();
        }

        @Override
        public TTTalkContent restoreFromCursor(final Cursor cursor) {
            fromCursor(cursor);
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
                return resolver.update(this.getContentUri(), contentValues, null, null);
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
    }
}
