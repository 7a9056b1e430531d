/*
 * Keeps a process-wide cache of the signed-in user's identity, session keys, counters, timestamps
 * and option flags, all backed by one private SharedPreferences file. getInstance builds the
 * single instance, and its constructor loads every stored key into a field once. The get and is
 * methods return those fields without reading storage again. Writes follow a fixed order:
 * openEditor, then one or more set calls that update the field and stage the key, then
 * commitEditor to persist. Some option defaults come from the FeatureConfig, looked up by numeric
 * option id.
 */
package com.lorsatix.mthink.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.util.DisplayUtils;

public class UserSettings {

    /**
     * Guarded by the synchronized getInstance. clearInstance sets it back to null so that the next
     * getInstance builds a fresh object from storage.
     */
    private static UserSettings instance = null;

    /**
     * Name of the preferences file that holds every key below. clearSettings wipes the whole file
     * at once.
     */
    private static final String PREFERENCES_NAME = "TTTalkSettingPreferences";

    /**
     * Each constant's string value is the key actually written to disk. Changing a value leaves
     * old data under the previous key, and the field falls back to its default on the next load.
     */
    private static final String USER_ID = "USER_ID";
    private static final String TTT_UUID = "TTT_UUID";
    private static final String USER_NAME = "USER_NAME";
    private static final String USER_THUMB_URL = "USER_THUMB_URL";
    private static final String BADGE_NUMBER = "BADGE_NUMBER";
    private static final String MQTT_CLIENT_ID = "MQTT_CLIENT_ID";
    private static final String GCM_PUSH_ID = "GCM_PUSH_ID";
    private static final String CUSTOMER_ID = "CUSTOMER_ID";
    private static final String SITE_CUSTOMER_ID = "SITE_CUSTOMER_ID";
    private static final String SITE_IMAGE_URL = "SITE_IMAGE_URL";
    private static final String LAST_CACHE_TIME = "LAST_CACHE_TIME";
    private static final String LAST_PATCH_TIME = "LAST_PATCH_TIME";
    private static final String KEYPAD_HEIGHT = "KEYPAD_HEIGHT";
    private static final String NOTIFIED_NUMBER = "NOTIFIED_NUMBER";
    private static final String LAST_PATH_FILE_PICKER = "LAST_PATH_FILE_PICKER";
    private static final String LOGIN_ID = "LOGIN_ID";
    private static final String SECTION_LINK = "SECTION_LINK";
    private static final String SECTION_NOTICE = "SECTION_NOTICE";
    private static final String KEY_OPTION_USER_PHOTO = "KEY_OPTION_USER_PHOTO";
    private static final String KEY_OPTION_INVITE_OUTSIDE = "KEY_OPTION_INVITE_OUTSIDE";
    private static final String KEY_OPTION_SHARE_OUTSIDE = "KEY_OPTION_SHARE_OUTSIDE";
    private static final String KEY_OPTION_ENTER_UNIV = "KEY_OPTION_ENTER_UNIV";
    private static final String KEY_OPTION_PASSWORD = "KEY_OPTION_PASSWORD";
    private static final String KEY_OPTION_NAME = "KEY_OPTION_NAME";
    private static final String KEY_OPTION_PHONE_NUMBER = "KEY_OPTION_PHONE_NUMBER";
    private static final String KEY_OPTION_CHAT_NAME = "KEY_OPTION_CHAT_NAME";
    private static final String NOTI_LAST_TIME = "NOTI_LAST_TIME";
    private static final String RUN_APP_LAST_TIME = "RUN_APP_LAST_TIME";
    private static final String KEY_OPTION_POLLPHOTO = "KEY_OPTION_POLLPHOTO";
    private static final String KEY_OPTION_WRITE_FEED = "KEY_OPTION_WRITE_FEED";
    private static final String KEY_OPTION_INVITE_EMAIL = "KEY_OPTION_INVITE_EMAIL";
    private static final String KEY_OPTION_LOGOUT = "KEY_OPTION_LOGOUT";
    private static final String KEY_OPTION_GROUP_COUNT = "KEY_OPTION_GROUP_COUNT";
    private static final String KEY_OPTION_CREATE_WORKGROUP = "KEY_OPTION_CREATE_WORKGROUP";
    private static final String KEY_OPTION_CHANNEL = "KEY_OPTION_CHANNEL";
    private static final String KEY_OPTION_DOWNLOAD = "KEY_OPTION_DOWNLOAD";
    private static final String KEY_OPTION_DUPLICATION_NOTI = "KEY_OPTION_DUPLICATION_NOTI";
    private static final String KEY_OPTION_REST_CHAT_LIST = "KEY_OPTION_REST_CHAT_LIST";
    private static final String GROUP_LISTTYPE = "GROUP_LISTTYPE";
    private static final String KEY_OPTION_REAL_NAME = "KEY_OPTION_REAL_NAME";
    private static final String KEY_OPTION_PRIVACY = "KEY_OPTION_PRIVACY";
    private static final String NOTIFICAION_CHANNEL = "NOTIFICAION_CHANNEL";
    private static final String NET_ACCESSKEY = "NET_ACCESSKEY";
    private static final String KEY_USER_NO = "KEY_USER_NO";
    private static final String USER_REAL_NAME = "USER_REAL_NAME";
    private static final String LOGIN_TIME = "LOGIN_TIME";


    /**
     * Opened once in the constructor and used by every read method, openEditor, addBadgeNumber and
     * clearSettings.
     */
    private SharedPreferences prefs;

    /**
     * Must be assigned before any option read method that asks it for a default. loadAll sets it
     * first for that reason.
     */
    private FeatureConfig featureConfig;

    private String uuid;
    private String loginId;
    private String userNo;
    private String userId;
    private String userRealName;
    private String userName;
    private String userThumbUrl;
    private int groupListType;
    private String netAccessKey;
    private String mqttClientId;
    private String gcmPushId;
    private String customerId;
    private String siteCustomerId;
    private String siteImageUrl;
    private String lastCacheTime;
    private long lastPatchTime;
    private int keypadHeight;
    private int notifiedNumber;
    private int badgeNumber;
    private String lastPathFilePicker;
    private String pendingText;
    private long loginTime;
    private long notiLastTime;
    private long runAppLastTime;
    private String sectionLink;
    private String sectionNotice;
    private boolean notificationChannel;

    /**
     * Cached option toggles. Each has a matching KEY_OPTION_ key and a read method that fixes its
     * default, either a constant or a FeatureConfig lookup.
     */
    private boolean optionUserPhoto;
    private boolean optionInviteEmail;
    private boolean optionWriteFeed;
    private boolean optionInviteOutside;
    private boolean optionEnterUniv;
    private boolean optionPassword;
    private boolean optionPhoneNumber;
    private boolean optionName;
    private String optionChatName;
    private boolean optionRestChatList;
    private boolean optionPollPhoto;
    private boolean optionShareOutside;
    private boolean optionLogout;
    private boolean optionGroupCount;
    private boolean optionCreateWorkgroup;
    private boolean optionChannel;
    private boolean optionDownload;
    private boolean optionDuplicationNoti;
    private boolean optionRealName;
    private boolean optionPrivacy;

    /**
     * Private, so instances come only from getInstance.
     */
    private UserSettings(final Context context) {

        // Uses the application context so the long-lived singleton does not keep an Activity
        // reachable. MODE_PRIVATE limits the file to this app.
        prefs = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);

        loadAll();
    }

    /**
     * Copies every stored value into its field in one pass. The featureConfig assignment must come
     * first: readOptionShareOutside, readOptionChannel and the other lookups call
     * featureConfig.isDefaultOptionOn and would throw NullPointerException on a null field.
     */
    private void loadAll() {

        featureConfig = TTTalkApplication.getFeatureConfig();

        uuid = readTttUuid();
        userNo = readUserNo();
        userId = readUserId();
        userName = readUserName();
        userRealName = readUserRealName();
        loginId = readLoginId();
        userThumbUrl = readUserThumbUrl();
        groupListType = readGroupListType();
        netAccessKey = readNetAccessKey();
        mqttClientId = readMqttClientId();
        gcmPushId = readGcmPushId();
        customerId = readCustomerId();
        siteCustomerId = readSiteCustomerId();
        siteImageUrl = readSiteImageUrl();
        lastCacheTime = readLastCacheTime();
        lastPatchTime = readLastPatchTime();
        keypadHeight = readKeypadHeight();
        notifiedNumber = readNotifiedNumber();
        badgeNumber = readBadgeNumber();
        lastPathFilePicker = readLastPathFilePicker();
        sectionLink = readSectionLink();
        sectionNotice = readSectionNotice();
        loginTime = readLoginTime();
        notiLastTime = readNotiLastTime();
        runAppLastTime = readRunAppLastTime();
        notificationChannel = readNotificationChannel();

        // A default takes effect only when the key was never written or was removed by
        // clearSettings. A stored value, even false, always wins.
        optionName = readOptionName();
        optionPhoneNumber = readOptionPhoneNumber();
        optionUserPhoto = readOptionUserPhoto();
        optionChannel = readOptionChannel();
        optionInviteOutside = readOptionInviteOutside();
        optionInviteEmail = readOptionInviteEmail();
        optionPollPhoto = readOptionPollPhoto();
        optionLogout = readOptionLogout();
        optionShareOutside = readOptionShareOutside();
        optionPassword = readOptionPassword();
        optionGroupCount = readOptionGroupCount();
        optionCreateWorkgroup = readOptionCreateWorkgroup();
        optionWriteFeed = readOptionWriteFeed();
        optionRealName = readOptionRealName();
        optionPrivacy = readOptionPrivacy();
        optionDownload = readOptionDownload();
        optionEnterUniv = readOptionEnterUniv();
        optionChatName = readOptionChatName();
        optionRestChatList = readOptionRestChatList();
        optionDuplicationNoti = readOptionDuplicationNoti();
    }

    /**
     * The privacy, real-name and rest-chat-list flags default to false whatever the FeatureConfig
     * says, unlike share-outside and user-photo just below.
     */
    private boolean readOptionPrivacy() {
        return prefs.getBoolean(KEY_OPTION_PRIVACY, false);
    }

    private boolean readOptionRealName() {
        return prefs.getBoolean(KEY_OPTION_REAL_NAME, false);
    }

    private boolean readOptionRestChatList() {
        return prefs.getBoolean(KEY_OPTION_REST_CHAT_LIST, false);
    }

    private boolean readOptionShareOutside() {
        // Example: if KEY_OPTION_SHARE_OUTSIDE was never stored, the result is the FeatureConfig
        // answer for option id 9. After setOptionShareOutside is committed, the stored value is
        // returned instead.
        return prefs.getBoolean(KEY_OPTION_SHARE_OUTSIDE, featureConfig.isDefaultOptionOn(9));
    }

    private boolean readOptionUserPhoto() {
        return prefs.getBoolean(KEY_OPTION_USER_PHOTO, featureConfig.isDefaultOptionOn(14));
    }

    private String readSiteCustomerId() {
        return prefs.getString(SITE_CUSTOMER_ID, null);
    }

    private String readSiteImageUrl() {
        return prefs.getString(SITE_IMAGE_URL, null);
    }

    private boolean readOptionWriteFeed() {
        // Defaults to true, so this flag reads as on for a fresh or cleared file until false is
        // stored.
        return prefs.getBoolean(KEY_OPTION_WRITE_FEED, true);
    }

    private String readTttUuid() {
        // Returns null until a value is committed, so getUuid and the other string getters loaded
        // this way can return null.
        return prefs.getString(TTT_UUID, null);
    }

    private String readUserId() {
        return prefs.getString(USER_ID, null);
    }

    private String readUserNo() {
        return prefs.getString(KEY_USER_NO, null);
    }

    private String readUserName() {
        return prefs.getString(USER_NAME, null);
    }

    private String readUserRealName() {
        return prefs.getString(USER_REAL_NAME, null);
    }

    private String readUserThumbUrl() {
        return prefs.getString(USER_THUMB_URL, null);
    }

    private int readBadgeNumber() {
        // Zero when absent. addBadgeNumber then counts up from this value.
        return prefs.getInt(BADGE_NUMBER, 0);
    }

    private String readCustomerId() {
        return prefs.getString(CUSTOMER_ID, null);
    }

    private String readGcmPushId() {
        return prefs.getString(GCM_PUSH_ID, null);
    }

    private int readKeypadHeight() {
        // The default is the result of DisplayUtils.dpToPx(200.0F), computed on each load, rather
        // than 0. A stored value is returned as is.
        return prefs.getInt(KEYPAD_HEIGHT, DisplayUtils.dpToPx(200.0F));
    }

    private String readLastCacheTime() {
        // The default is the fixed string "19700101000000". clearSettings and readLastCacheTimeFor
        // use the same literal, so all three must change together.
        return prefs.getString(LAST_CACHE_TIME, "19700101000000");
    }

    /**
     * Synchronized so that concurrent first calls create only one object. The context is used only
     * on the first call, and later calls ignore their argument.
     */
    public static synchronized UserSettings getInstance(final Context context) {
        if (instance == null) {
            instance = new UserSettings(context);
        }

        return instance;
    }

    private long readLastPatchTime() {
        return prefs.getLong(LAST_PATCH_TIME, 0);
    }

    private String readLastPathFilePicker() {
        return prefs.getString(LAST_PATH_FILE_PICKER, null);
    }

    private String readLoginId() {
        return prefs.getString(LOGIN_ID, null);
    }

    /**
     * 0 is returned when the key is absent, the same default used by the patch, notification and
     * run-app times.
     */
    private long readLoginTime() {
        return prefs.getLong(LOGIN_TIME, 0);
    }

    private String readMqttClientId() {
        return prefs.getString(MQTT_CLIENT_ID, null);
    }

    private String readNetAccessKey() {
        return prefs.getString(NET_ACCESSKEY, null);
    }

    private long readNotiLastTime() {
        return prefs.getLong(NOTI_LAST_TIME, 0);
    }

    private boolean readNotificationChannel() {
        // False when absent. clearSettings resets the field to the same value.
        return prefs.getBoolean(NOTIFICAION_CHANNEL, false);
    }

    private int readNotifiedNumber() {
        return prefs.getInt(NOTIFIED_NUMBER, 0);
    }

    private long readRunAppLastTime() {
        return prefs.getLong(RUN_APP_LAST_TIME, 0);
    }

    private String readSectionLink() {
        return prefs.getString(SECTION_LINK, null);
    }

    private String readSectionNotice() {
        return prefs.getString(SECTION_NOTICE, null);
    }

    private boolean readOptionChannel() {
        // Falls back to the FeatureConfig answer for option id 5 when the key is absent.
        return prefs.getBoolean(KEY_OPTION_CHANNEL, featureConfig.isDefaultOptionOn(5));
    }

    private String readOptionChatName() {
        // The only string-valued option. It is null when absent and is not reset in memory by
        // clearSettings.
        return prefs.getString(KEY_OPTION_CHAT_NAME, null);
    }

    private boolean readOptionCreateWorkgroup() {
        return prefs.getBoolean(KEY_OPTION_CREATE_WORKGROUP, false);
    }

    private boolean readOptionDownload() {
        // Defaults to true, like readOptionWriteFeed, rather than asking FeatureConfig.
        return prefs.getBoolean(KEY_OPTION_DOWNLOAD, true);
    }

    private boolean readOptionDuplicationNoti() {
        return prefs.getBoolean(KEY_OPTION_DUPLICATION_NOTI, false);
    }

    private boolean readOptionEnterUniv() {
        return prefs.getBoolean(KEY_OPTION_ENTER_UNIV, false);
    }

    private boolean readOptionGroupCount() {
        // Option id 16 links this key to its product default. The number is the only link, so it
        // must match what the FeatureConfig implementation expects.
        return prefs.getBoolean(KEY_OPTION_GROUP_COUNT, featureConfig.isDefaultOptionOn(16));
    }

    private boolean readOptionInviteEmail() {
        return prefs.getBoolean(KEY_OPTION_INVITE_EMAIL, featureConfig.isDefaultOptionOn(12));
    }

    private boolean readOptionInviteOutside() {
        return prefs.getBoolean(KEY_OPTION_INVITE_OUTSIDE, featureConfig.isDefaultOptionOn(7));
    }

    private boolean readOptionLogout() {
        return prefs.getBoolean(KEY_OPTION_LOGOUT, featureConfig.isDefaultOptionOn(15));
    }

    /**
     * Uses id 10 here, 11 for the phone number, 1 for the password, 8 for the poll photo, 7 for
     * invite-outside, 12 for invite-email and 15 for logout. Each id must stay paired with its
     * key.
     */
    private boolean readOptionName() {
        return prefs.getBoolean(KEY_OPTION_NAME, featureConfig.isDefaultOptionOn(10));
    }

    private boolean readOptionPassword() {
        return prefs.getBoolean(KEY_OPTION_PASSWORD, featureConfig.isDefaultOptionOn(1));
    }

    private boolean readOptionPhoneNumber() {
        return prefs.getBoolean(KEY_OPTION_PHONE_NUMBER, featureConfig.isDefaultOptionOn(11));
    }

    private boolean readOptionPollPhoto() {
        return prefs.getBoolean(KEY_OPTION_POLLPHOTO, featureConfig.isDefaultOptionOn(8));
    }

    /**
     * The is methods return the cached field. They reflect a setter call at once, even before
     * commitEditor persists it.
     */
    public boolean isOptionChannel() {
        return optionChannel;
    }

    public boolean isOptionCreateWorkgroup() {
        return optionCreateWorkgroup;
    }

    public boolean isOptionDownload() {
        return optionDownload;
    }

    public boolean isOptionDuplicationNoti() {
        return optionDuplicationNoti;
    }

    public boolean isOptionEnterUniv() {
        return optionEnterUniv;
    }

    public boolean isOptionGroupCount() {
        return optionGroupCount;
    }

    public boolean isOptionInviteEmail() {
        return optionInviteEmail;
    }

    public boolean isOptionInviteOutside() {
        return optionInviteOutside;
    }

    public boolean isOptionLogout() {
        return optionLogout;
    }

    public boolean isOptionName() {
        return optionName;
    }

    public boolean isOptionPassword() {
        return optionPassword;
    }

    public boolean isOptionPhoneNumber() {
        return optionPhoneNumber;
    }

    public boolean isOptionPollPhoto() {
        return optionPollPhoto;
    }

    public boolean isOptionPrivacy() {
        return optionPrivacy;
    }

    public boolean isOptionRealName() {
        return optionRealName;
    }

    public boolean isOptionRestChatList() {
        return optionRestChatList;
    }

    public boolean isOptionShareOutside() {
        return optionShareOutside;
    }

    public boolean isOptionUserPhoto() {
        return optionUserPhoto;
    }

    public boolean isOptionWriteFeed() {
        return optionWriteFeed;
    }

    /**
     * Public, and reads storage directly instead of the cached groupListType. It shows only values
     * already committed, while getGroupListType also reflects a staged setGroupListType.
     */
    public int readGroupListType() {
        return prefs.getInt(GROUP_LISTTYPE, 0);
    }

    /**
     * Drops only the static reference; this object and the stored file stay as they are. Anyone
     * still holding the old object keeps its stale fields, and the next getInstance reloads
     * everything.
     */
    public void clearInstance() {
        instance = null;
    }

    /**
     * Like every setter with an Editor parameter, it updates the field at once and stages the key
     * on the caller's editor. Nothing reaches disk until that same editor goes to commitEditor, so
     * without the commit the change lasts only for this process.
     */
    public void setGroupListType(final SharedPreferences.Editor editor, int groupListType) {
        this.groupListType = groupListType;
        editor.putInt(GROUP_LISTTYPE, groupListType);
    }

    public String getCustomerId() {
        return customerId;
    }

    /**
     * Returns a new editor on each call. Example: e = openEditor(); setUserId(e, id);
     * setUserName(e, name); commitEditor(e) writes both keys in one commit.
     */
    public SharedPreferences.Editor openEditor() {
        return prefs.edit();
    }

    public void setLoginId(final SharedPreferences.Editor editor, String loginId) {
        this.loginId = loginId;
        editor.putString(LOGIN_ID, loginId);
    }

    public int getGroupListType() {
        return groupListType;
    }

    public void setNetAccessKey(final SharedPreferences.Editor editor, String netAccessKey) {
        this.netAccessKey = netAccessKey;
        editor.putString(NET_ACCESSKEY, netAccessKey);
    }

    public String getLastCacheTime() {
        return lastCacheTime;
    }

    public long getLastPatchTime() {
        return lastPatchTime;
    }

    public String getLastPathFilePicker() {
        return lastPathFilePicker;
    }

    public void setUuid(final SharedPreferences.Editor editor, String uuid) {
        this.uuid = uuid;
        editor.putString(TTT_UUID, uuid);
    }

    public void setUserId(final SharedPreferences.Editor editor, String userId) {
        this.userId = userId;
        editor.putString(USER_ID, userId);
    }

    public void setUserNo(final SharedPreferences.Editor editor, String userNo) {
        this.userNo = userNo;
        editor.putString(KEY_USER_NO, userNo);
    }

    public void setUserName(final SharedPreferences.Editor editor, String userName) {
        this.userName = userName;
        editor.putString(USER_NAME, userName);
    }

    public void setUserRealName(final SharedPreferences.Editor editor, String userRealName) {
        this.userRealName = userRealName;
        editor.putString(USER_REAL_NAME, userRealName);
    }

    public void setUserThumbUrl(final SharedPreferences.Editor editor, String userThumbUrl) {
        this.userThumbUrl = userThumbUrl;
        editor.putString(USER_THUMB_URL, userThumbUrl);
    }

    public long getRunAppLastTime() {
        return runAppLastTime;
    }

    public String getSectionLink() {
        return sectionLink;
    }

    public String getSectionNotice() {
        return sectionNotice;
    }

    public String getOptionChatName() {
        return optionChatName;
    }

    public String getUuid() {
        return uuid;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserNo() {
        return userNo;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserRealName() {
        return userRealName;
    }

    public String getUserThumbUrl() {
        return userThumbUrl;
    }

    /**
     * Writes only the plain LAST_CACHE_TIME key. Per-zone times go through saveLastCacheTime under
     * separate keys.
     */
    public void setLastCacheTime(final SharedPreferences.Editor editor, String lastCacheTime) {
        this.lastCacheTime = lastCacheTime;
        editor.putString(LAST_CACHE_TIME, lastCacheTime);
    }

    public void setNotifiedNumber(final SharedPreferences.Editor editor, int notifiedNumber) {
        this.notifiedNumber = notifiedNumber;
        editor.putInt(NOTIFIED_NUMBER, notifiedNumber);
    }

    public void setMqttClientId(final SharedPreferences.Editor editor, String mqttClientId) {
        this.mqttClientId = mqttClientId;
        editor.putString(MQTT_CLIENT_ID, mqttClientId);
    }

    public void setSectionLink(final SharedPreferences.Editor editor, String sectionLink) {
        this.sectionLink = sectionLink;
        editor.putString(SECTION_LINK, sectionLink);
    }

    public void setSectionNotice(final SharedPreferences.Editor editor, String sectionNotice) {
        this.sectionNotice = sectionNotice;
        editor.putString(SECTION_NOTICE, sectionNotice);
    }

    public void setOptionPhoneNumber(final SharedPreferences.Editor editor, boolean optionPhoneNumber) {
        this.optionPhoneNumber = optionPhoneNumber;
        editor.putBoolean(KEY_OPTION_PHONE_NUMBER, optionPhoneNumber);
    }

    public void setOptionWriteFeed(final SharedPreferences.Editor editor, boolean optionWriteFeed) {
        this.optionWriteFeed = optionWriteFeed;
        editor.putBoolean(KEY_OPTION_WRITE_FEED, optionWriteFeed);
    }

    public void setGcmPushId(final SharedPreferences.Editor editor, String gcmPushId) {
        this.gcmPushId = gcmPushId;
        editor.putString(GCM_PUSH_ID, gcmPushId);
    }

    public String getLoginId() {
        return loginId;
    }

    public int getKeypadHeight() {
        return keypadHeight;
    }

    public String getMqttClientId() {
        return mqttClientId;
    }

    public String getGcmPushId() {
        return gcmPushId;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public String getNetAccessKey() {
        return netAccessKey;
    }

    public long getNotiLastTime() {
        return notiLastTime;
    }

    public int getNotifiedNumber() {
        return notifiedNumber;
    }

    // commit 이 실패하면 apply 로 다시 저장
    public void commitEditor(final SharedPreferences.Editor editor) {
        // commit writes synchronously on the calling thread and returns false on failure. apply
        // then writes in the background and reports no result, so callers learn of neither
        // outcome.
        if (!editor.commit()) {
            editor.apply();
        }
    }

    public void setKeypadHeight(final SharedPreferences.Editor editor, int keypadHeight) {
        this.keypadHeight = keypadHeight;
        editor.putInt(KEYPAD_HEIGHT, keypadHeight);
    }

    public void setRunAppLastTime(final SharedPreferences.Editor editor, long runAppLastTime) {
        this.runAppLastTime = runAppLastTime;
        editor.putLong(RUN_APP_LAST_TIME, runAppLastTime);
    }

    public void setOptionEnterUniv(final SharedPreferences.Editor editor, boolean optionEnterUniv) {
        this.optionEnterUniv = optionEnterUniv;
        editor.putBoolean(KEY_OPTION_ENTER_UNIV, optionEnterUniv);
    }

    public void setOptionInviteOutside(final SharedPreferences.Editor editor, boolean optionInviteOutside) {
        this.optionInviteOutside = optionInviteOutside;
        editor.putBoolean(KEY_OPTION_INVITE_OUTSIDE, optionInviteOutside);
    }

    public void setOptionLogout(final SharedPreferences.Editor editor, boolean optionLogout) {
        this.optionLogout = optionLogout;
        editor.putBoolean(KEY_OPTION_LOGOUT, optionLogout);
    }

    public void setOptionName(final SharedPreferences.Editor editor, boolean optionName) {
        this.optionName = optionName;
        editor.putBoolean(KEY_OPTION_NAME, optionName);
    }

    public void setOptionPassword(final SharedPreferences.Editor editor, boolean optionPassword) {
        this.optionPassword = optionPassword;
        editor.putBoolean(KEY_OPTION_PASSWORD, optionPassword);
    }

    public void setOptionChatName(final SharedPreferences.Editor editor, String optionChatName) {
        this.optionChatName = optionChatName;
        editor.putString(KEY_OPTION_CHAT_NAME, optionChatName);
    }

    public void setOptionPollPhoto(final SharedPreferences.Editor editor, boolean optionPollPhoto) {
        this.optionPollPhoto = optionPollPhoto;
        editor.putBoolean(KEY_OPTION_POLLPHOTO, optionPollPhoto);
    }

    public void setOptionPrivacy(final SharedPreferences.Editor editor, boolean optionPrivacy) {
        this.optionPrivacy = optionPrivacy;
        editor.putBoolean(KEY_OPTION_PRIVACY, optionPrivacy);
    }

    public void setOptionRealName(final SharedPreferences.Editor editor, boolean optionRealName) {
        this.optionRealName = optionRealName;
        editor.putBoolean(KEY_OPTION_REAL_NAME, optionRealName);
    }

    public void setOptionRestChatList(final SharedPreferences.Editor editor, boolean optionRestChatList) {
        this.optionRestChatList = optionRestChatList;
        editor.putBoolean(KEY_OPTION_REST_CHAT_LIST, optionRestChatList);
    }

    public void setOptionShareOutside(final SharedPreferences.Editor editor, boolean optionShareOutside) {
        this.optionShareOutside = optionShareOutside;
        editor.putBoolean(KEY_OPTION_SHARE_OUTSIDE, optionShareOutside);
    }

    public void setOptionUserPhoto(final SharedPreferences.Editor editor, boolean optionUserPhoto) {
        this.optionUserPhoto = optionUserPhoto;
        editor.putBoolean(KEY_OPTION_USER_PHOTO, optionUserPhoto);
    }

    public int getBadgeNumber() {
        return badgeNumber;
    }

    /**
     * Resets the listed fields to the same defaults their read methods use, then removes every key
     * in the file, including option flags and per-zone cache times. Fields not reset here keep
     * their cached values until clearInstance and getInstance rebuild the object: the option
     * flags, group list type, push id, login and notification times, and file picker path.
     */
    public void clearSettings() {
        uuid = null;
        loginId = null;
        userNo = null;
        userId = null;
        userRealName = null;
        userName = null;
        userThumbUrl = null;
        netAccessKey = null;
        mqttClientId = null;
        customerId = null;
        // Same literal as the readLastCacheTime default, so the field matches what a reload would
        // give.
        lastCacheTime = "19700101000000";
        lastPatchTime = 0;
        // This matches the 200 dp default that a fresh load with the key cleared yields from
        // readKeypadHeight.
        keypadHeight = DisplayUtils.dpToPx(200.0F);
        notifiedNumber = 0;
        badgeNumber = 0;
        pendingText = null;
        sectionLink = null;
        sectionNotice = null;
        notificationChannel = false;

        // Clears a fresh editor and commits it at once. An editor the caller still holds is
        // unaffected, and if committed later it writes its staged keys back.
        final SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        commitEditor(editor);
    }

    public void setLoginTime(final SharedPreferences.Editor editor, long loginTime) {
        this.loginTime = loginTime;
        editor.putLong(LOGIN_TIME, loginTime);
    }

    public  void setNotiLastTime(final SharedPreferences.Editor editor, long notiLastTime) {
        this.notiLastTime = notiLastTime;
        editor.putLong(NOTI_LAST_TIME, notiLastTime);
    }

    public void setLastPathFilePicker(final SharedPreferences.Editor editor, String lastPathFilePicker) {
        this.lastPathFilePicker = lastPathFilePicker;
        editor.putString(LAST_PATH_FILE_PICKER, lastPathFilePicker);
    }

    public void setOptionCreateWorkgroup(final SharedPreferences.Editor editor, boolean optionCreateWorkgroup) {
        this.optionCreateWorkgroup = optionCreateWorkgroup;
        editor.putBoolean(KEY_OPTION_CREATE_WORKGROUP, optionCreateWorkgroup);
    }

    public void setOptionDownload(final SharedPreferences.Editor editor, boolean optionDownload) {
        this.optionDownload = optionDownload;
        editor.putBoolean(KEY_OPTION_DOWNLOAD, optionDownload);
    }

    public void setOptionDuplicationNoti(final SharedPreferences.Editor editor, boolean optionDuplicationNoti) {
        this.optionDuplicationNoti = optionDuplicationNoti;
        editor.putBoolean(KEY_OPTION_DUPLICATION_NOTI, optionDuplicationNoti);
    }

    public void setCustomerId(final SharedPreferences.Editor editor, final String customerId) {
        this.customerId = customerId;
        editor.putString(CUSTOMER_ID, customerId);
    }

    /**
     * The key is LAST_CACHE_TIME with zoneId appended: zoneId "7" gives "LAST_CACHE_TIME7", and a
     * null zoneId gives "LAST_CACHE_TIMEnull" by string concatenation. No field caches this value,
     * so each call sees only committed values.
     */
    public String readLastCacheTimeFor(final String zoneId) {
        return prefs.getString(LAST_CACHE_TIME + zoneId, "19700101000000");
    }

    /**
     * Stages only the per-zone key and leaves the lastCacheTime field alone. Like the other
     * setters, it needs commitEditor afterwards.
     */
    public void saveLastCacheTime(final SharedPreferences.Editor editor, final String zoneId, final String lastCacheTime) {
        editor.putString(LAST_CACHE_TIME + zoneId, lastCacheTime);
    }

    public void setLastPatchTime(final SharedPreferences.Editor editor, long lastPatchTime) {
        this.lastPatchTime = lastPatchTime;
        editor.putLong(LAST_PATCH_TIME, lastPatchTime);
    }

    public void setBadgeNumber(final SharedPreferences.Editor editor, int badgeNumber) {
        this.badgeNumber = badgeNumber;
        editor.putInt(BADGE_NUMBER, badgeNumber);
    }

    /**
     * Unlike the setters, it opens and commits its own editor, so the new count is saved before it
     * returns. Example: badgeNumber 3 and additionalCount 2 give 5, which is stored and returned.
     * A negative count subtracts, and the sum wraps on int overflow.
     */
    public int addBadgeNumber(int additionalCount) {
        SharedPreferences.Editor editor = prefs.edit();
        // The field changes before the commit, so the returned value reflects the addition even if
        // commit fails and only the apply fallback saves it.
        badgeNumber += additionalCount;

        editor.putInt(BADGE_NUMBER, badgeNumber);

        commitEditor(editor);

        return badgeNumber;
    }

    public void setOptionChannel(final SharedPreferences.Editor editor, boolean optionChannel) {
        this.optionChannel = optionChannel;
        editor.putBoolean(KEY_OPTION_CHANNEL, optionChannel);
    }
}
