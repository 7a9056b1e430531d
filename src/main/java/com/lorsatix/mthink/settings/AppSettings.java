/*
 * Holds the app's notification, do-not-disturb, preview, image-quality and side-menu settings in
 * memory as a single shared instance, loaded once from a private SharedPreferences file when that
 * instance is built. To change a value, a caller takes an editor from edit(), calls any setters,
 * then passes the editor to commitOrApply. Each setter updates its field at once but reaches
 * storage only when that editor is saved. Two int fields are bitmasks, decoded by the isNotify*
 * and isNoticeCenter* getters. A concurrent map caches per-channel ChannelInfo records fetched
 * from the content store, inserting any record not yet saved.
 */
package com.lorsatix.mthink.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.store.TTTalkContent;

import java.util.concurrent.ConcurrentHashMap;

public class AppSettings {
    private static AppSettings instance;
    private TTTalkContent.ChannelStore contentStore = TTTalkContent.ChannelStore.getInstance();
    private ConcurrentHashMap<String, TTTalkContent.ChannelInfo> channelCache = new ConcurrentHashMap<>();

    private SharedPreferences prefs;
    /**
     * Default 63 sets the six low bits; the getters below test bits 1, 2, 4, 8 and 32, so all of
     * them start true.
     */
    private int notificationFlags = 63;
    /**
     * The constructor always runs readPreferences, which replaces this with "default" when no
     * RINGTONE key is stored.
     */
    private String ringtone = null;
    /**
     * Default 7 sets bits 1, 2 and 4, so alarm, vibrate and popup all start on.
     */
    private int noticeCenterFlags = 7;
    private boolean noDisturbRepeat = false;
    private long noDisturbStart = 0;
    private long noDisturbEnd = 0;
    private boolean askAppFinish = false;
    private int previewLine = 3;
    private int imageQuality = 2;
    private int sideMenuGroupCount = 3;
    private int sideMenuChannelCount = 3;
    private int sideMenuNoticeCount = 3;
    private int sideMenuLinkCount = 3;
    private boolean feedAllWithChannel = true;
    private boolean unusedFlag = false;
    private long createDebugFile = 0;

    private AppSettings(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("AppSettingPreferences", Context.MODE_PRIVATE);
        readPreferences();
    }

    /**
     * Each fallback here matches its field initializer, except RINGTONE's. Every key string must
     * equal the one its setter writes; note that some keys carry a KEY_ prefix and others do not.
     */
    private void readPreferences() {
        notificationFlags = prefs.getInt("NOTIFICATION", 63);
        ringtone = prefs.getString("RINGTONE", "default");
        noticeCenterFlags = prefs.getInt("NOTICENTER", 7);
        noDisturbRepeat = prefs.getBoolean("NODISTURB_REPEAT", false);
        noDisturbStart = prefs.getLong("NODISTURB_START", 0);
        noDisturbEnd = prefs.getLong("NODISTURB_END", 0);
        askAppFinish = prefs.getBoolean("ASK_APP_FINISH", false);
        previewLine = prefs.getInt("PREVIEW_LINE", 3);
        imageQuality = prefs.getInt("IMAGE_QUALITY", 2);
        feedAllWithChannel = prefs.getBoolean("FEED_ALL_WITH_CHANNEL", true);
        createDebugFile = prefs.getLong("KEY_CREATE_DEBUGFILE", 0);
        sideMenuGroupCount = prefs.getInt("SIDE_MENU_GROUP_COUNT", 3);
        sideMenuChannelCount = prefs.getInt("SIDE_MENU_CHANNEL_COUNT", 3);
        sideMenuNoticeCount = prefs.getInt("KEY_SIDE_MENU_NOTICE_COUNT", 3);
        sideMenuLinkCount = prefs.getInt("KEY_SIDE_MENU_LINK_COUNT", 3);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; only the first caller's
     * context is used, and later contexts are ignored.
     */
    public synchronized static AppSettings getInstance(Context context) {
        if (instance == null) {
            instance = new AppSettings(context);
        }

        return instance;
    }

    /**
     * Each call returns a separate editor, so setters given one editor are batched and stored
     * together.
     */
    public SharedPreferences.Editor edit() {
        return prefs.edit();
    }

    /**
     * commit writes synchronously and returns false on failure; only then is apply used, which
     * writes in the background and reports no result.
     */
    public void commitOrApply(SharedPreferences.Editor editor) {
        if (!editor.commit()) {
            editor.apply();
        }
    }

    public int getPreviewLine() {
        return previewLine;
    }

    public void setPreviewLine(SharedPreferences.Editor editor, int lines) {
        previewLine = lines;
        editor.putInt("PREVIEW_LINE", lines);
    }

    public String getRingtone() {
        return ringtone;
    }

    public void setRingtone(SharedPreferences.Editor editor, String ringtone) {
        this.ringtone = ringtone;
        editor.putString("RINGTONE", ringtone);
    }

    public int getNotificationFlags() {
        return notificationFlags;
    }

    public void setNotificationFlags(SharedPreferences.Editor editor, int notificationFlags) {
        this.notificationFlags = notificationFlags;
        editor.putInt("NOTIFICATION", notificationFlags);
    }

    public int getNoticeCenterFlags() {
        return noticeCenterFlags;
    }

    public void setNoticeCenterFlags(SharedPreferences.Editor editor, int noticeCenterFlags) {
        this.noticeCenterFlags = noticeCenterFlags;
        editor.putInt("NOTICENTER", noticeCenterFlags);
    }

    public boolean isNoDisturbRepeat() {
        return noDisturbRepeat;
    }

    public void setNoDisturbRepeat(SharedPreferences.Editor editor, boolean noDisturbRepeat) {
        this.noDisturbRepeat = noDisturbRepeat;
        editor.putBoolean("NODISTURB_REPEAT", this.noDisturbRepeat);
    }

    public long getNoDisturbStart() {
        return noDisturbStart;
    }

    public void setNoDisturbStart(SharedPreferences.Editor editor, long noDisturbStart) {
        this.noDisturbStart = noDisturbStart;
        editor.putLong("NODISTURB_START", noDisturbStart);
    }

    public long getNoDisturbEnd() {
        return noDisturbEnd;
    }

    public void setNoDisturbEnd(SharedPreferences.Editor editor, long noDisturbEnd) {
        this.noDisturbEnd = noDisturbEnd;
        editor.putLong("NODISTURB_END", noDisturbEnd);
    }

    public boolean isAskAppFinish() {
        return askAppFinish;
    }

    public void setAskAppFinish(SharedPreferences.Editor editor, boolean askAppFinish) {
        this.askAppFinish = askAppFinish;
        editor.putBoolean("ASK_APP_FINISH", askAppFinish);
    }

    /**
     * Alarm is bit 1; for example flags 5 (binary 101) give alarm on, vibrate off and popup on.
     */
    public boolean isNoticeCenterAlarm() {
        return (noticeCenterFlags & 1) == 1;
    }

    public boolean isNoticeCenterVibrate() {
        return (noticeCenterFlags & 2) == 2;
    }

    public boolean isNoticeCenterPopup() {
        return (noticeCenterFlags & 4) == 4;
    }

    /**
     * Bit 0x20 is 32, so the default 63 gives true; flags 31 would give false.
     */
    public boolean isNotifyPreview() {
        return (notificationFlags & 0x20) == 32;
    }


    public boolean isNotifyBadge() {
        return (notificationFlags & 0x08) == 8;
    }

    public boolean isNotifyLed() {
        return (notificationFlags & 0x04) == 4;
    }

    public boolean isNotifySound() {
        return (notificationFlags & 0x01) == 1;
    }

    public boolean isNotifyVibrate() {
        return (notificationFlags & 0x02) == 2;
    }


    public int getImageQuality() {
        return imageQuality;
    }

    public void setImageQuality(SharedPreferences.Editor editor, int imageQuality) {
        this.imageQuality = imageQuality;
        editor.putInt("IMAGE_QUALITY", imageQuality);
    }

    public int getSideMenuChannelCount() {
        return sideMenuChannelCount;
    }

    public void setSideMenuChannelCount(SharedPreferences.Editor editor, int channelCount) {
        this.sideMenuChannelCount = channelCount;
        editor.putInt("SIDE_MENU_CHANNEL_COUNT", channelCount);
    }

    public int getSideMenuGroupCount() {
        return sideMenuGroupCount;
    }

    public void setSideMenuGroupCount(SharedPreferences.Editor editor, int groupCount) {
        this.sideMenuGroupCount = groupCount;
        editor.putInt("SIDE_MENU_GROUP_COUNT", groupCount);
    }

    public int getSideMenuNoticeCount() {
        return sideMenuNoticeCount;
    }

    public void setSideMenuNoticeCount(SharedPreferences.Editor editor, int noticeCount) {
        this.sideMenuNoticeCount = noticeCount;
        editor.putInt("KEY_SIDE_MENU_NOTICE_COUNT", noticeCount);
    }

    public int getSideMenuLinkCount() {
        return sideMenuLinkCount;
    }

    public void setSideMenuLinkCount(SharedPreferences.Editor editor, int linkCount) {
        this.sideMenuLinkCount = linkCount;
        editor.putInt("KEY_SIDE_MENU_LINK_COUNT", linkCount);
    }

    public boolean isFeedAllWithChannel() {
        return feedAllWithChannel;
    }

    public void setFeedAllWithChannel(SharedPreferences.Editor editor, boolean feedAllWithChannel) {
        this.feedAllWithChannel = feedAllWithChannel;
        editor.putBoolean("FEED_ALL_WITH_CHANNEL", feedAllWithChannel);
    }

    public long getCreateDebugFile() {
        return createDebugFile;
    }

    public void setCreateDebugFile(SharedPreferences.Editor editor, long createDebugFile) {
        this.createDebugFile = createDebugFile;
        editor.putLong("KEY_CREATE_DEBUGFILE", createDebugFile);
    }

    /**
     * Only the stored file is emptied; this instance keeps its current field values until a new
     * instance rereads the now-empty preferences and falls back to the defaults.
     */
    public void clearAll() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        commitOrApply(editor);
    }

    /**
     * The next getInstance call builds a new instance that rereads preferences and starts with an
     * empty channel cache; references to the old instance keep working on their old fields.
     */
    public void clearInstance() {
        instance = null;
    }

    /**
     * On a cache miss the record comes from the content store, is inserted through the application
     * context if it is not yet saved, and is then cached, so later calls for the same id return
     * that same object.
     */
    public TTTalkContent.ChannelInfo getChannel(String channelId) {
        TTTalkContent.ChannelInfo store = channelCache.get(channelId);

        if (store == null) {
            store = contentStore.getGroupAlarm(channelId);
            if (!store.isSaved()) {
                store.insert(TTTalkApplication.appContext);
            }
            channelCache.put(channelId, store);
        }

        return store;
    }

    /**
     * A saved record gets value through setNotification; an unsaved one is only inserted on this
     * path. In both cases the record is cached under its groupId, replacing any earlier entry.
     */
    public void setChannelIntValue(TTTalkContent.ChannelInfo channelInfo, int value) {
        if (channelInfo.isSaved()) {
            channelInfo.setNotification(value);
        } else {
            channelInfo.insert(TTTalkApplication.appContext);
        }
        channelCache.put(channelInfo.groupId, channelInfo);
    }

    /**
     * Follows setChannelIntValue, but a saved record gets value through setRingtone.
     */
    public void setChannelStringValue(TTTalkContent.ChannelInfo channelInfo, String value) {
        if (channelInfo.isSaved()) {
            channelInfo.setRingtone(value);
        } else {
            channelInfo.insert(TTTalkApplication.appContext);
        }

        channelCache.put(channelInfo.groupId, channelInfo);
    }

}
