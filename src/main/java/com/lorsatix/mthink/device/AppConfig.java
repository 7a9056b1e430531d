/*
 * Gathers app-wide configuration behind static accessors: SDK-dependent image sizes and version
 * checks, a fixed UI color palette, and nested groups that read credentials, option switches and
 * device data from the UserSettings singleton or the application's feature config on every call,
 * caching nothing. DeviceInfo also derives and persists a per-installation UUID and can wipe
 * settings, files, database, channel store and notifications in one call. BadgeCounter is a lazily
 * created singleton that keeps unread counts in memory (global, chat, notice, session and per key)
 * and persists one notified count through UserSettings while holding a lock on itself. Most
 * accessors read TTTalkApplication.appContext, so it must be set before they are called.
 */
package com.lorsatix.mthink.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.activity.SettingsItems;
import com.lorsatix.mthink.common.FileLoader;
import com.lorsatix.mthink.common.NotificationController;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.mqtt.service.MQTTNServiceWatcher;
import com.lorsatix.mthink.settings.AppSettings;
import com.lorsatix.mthink.settings.UserSettings;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.store.TTTalkDBProvider;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AppConfig {
    // --- Feature Flags ---
    public static boolean featureFlagA = true;
    /**
     * Public, mutable and true by default; nothing in this class reads these flags, and they are
     * separate from the FeatureFlags nested class below.
     */
    public static boolean featureFlagB = true;
    public static boolean featureFlagC = true;

    // --- 시스템 및 이미지 설정 상수 ---
    public static final int maxHeapBytes = (int) Runtime.getRuntime().maxMemory();
    /**
     * A quarter of the heap limit, fixed at class load; for example a 256 MB limit gives 64 MB.
     */
    public static final int cacheSizeBytes = maxHeapBytes / 4;
    /**
     * Each image size is chosen once at class load: Jelly Bean and later get the larger value
     * (feed 600 vs 400, detail 1280 vs 800, avatar 800 vs 600).
     */
    public static final int feedImageWidth = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? 600 : 400;
    public static final int feedImageHeight = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? 600 : 400;
    public static final int detailImageWidth = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? 1280 : 800;
    public static final int avatarWidth = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? 800 : 600;

    // 처음 요청될 때 계산되는 기본 너비
    public static Integer defaultWidth = null;

    /**
     * Adds the feed margin dimension, in pixels, to the screen width and divides by 2.4, then
     * truncates to int; for example a 1080 px screen with a 60 px margin gives 1140 / 2.4 = 475.
     */
    public static int getFeedImageSize(Resources resources) {
        return (int) ((com.lorsatix.mthink.util.DisplayUtils.getScreenWidth(resources) + resources.getDimension(R.dimen.feed_image_rest_margin)) / 2.4f);
    }

    /**
     * Each version check compares the running SDK level with the named release, so it is true on
     * that release and every later one.
     */
    public static boolean isJellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isKitKatWatchOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH;
    }

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static ArrayList<Integer> getColors() {
        return ColorPalette.getInstance().getColors();
    }

    /**
     * Filled lazily on first call with 800 on Jelly Bean and later, else 600, and cached in the
     * public field; a value assigned to defaultWidth beforehand is returned as is.
     */
    public static int getDefaultWidth() {
        if (defaultWidth == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                defaultWidth = 800;
            } else {
                defaultWidth = 600;
            }
        }
        return defaultWidth;
    }

    /**
     * Delegates to the palette, which substitutes the title bar color for indexes past its end.
     */
    public static int getColor(int index) {
        return ColorPalette.getInstance().getColor(index);
    }

    /**
     * UI 색상 팔레트
     */
    private static class ColorPalette {
        private static ColorPalette instance;
        /**
         * Static and filled only by the private constructor, which getInstance runs once, so the
         * list holds exactly the 20 colors added below.
         */
        private static final ArrayList<Integer> colors = new ArrayList<>();

        private ColorPalette() {
            colors.add(Color.parseColor("#FFB46A8F"));colors.add(Color.parseColor("#FFD39DB9"));
            colors.add(Color.parseColor("#FFE38A87"));colors.add(Color.parseColor("#FFE06E5A"));
            colors.add(Color.parseColor("#FFE69A62"));colors.add(Color.parseColor("#FFE2C86B"));
            colors.add(Color.parseColor("#FFC5AA7B"));colors.add(Color.parseColor("#FFA7A774"));
            colors.add(Color.parseColor("#FF98B975"));colors.add(Color.parseColor("#FF579475"));
            colors.add(Color.parseColor("#FF8AB8A4"));colors.add(Color.parseColor("#FF78A9C9"));
            colors.add(Color.parseColor("#FF5B8EB3"));colors.add(Color.parseColor("#FF4D739D"));
            colors.add(Color.parseColor("#FF7893B5"));colors.add(Color.parseColor("#FF8D88B2"));
            colors.add(Color.parseColor("#FF6F8590"));colors.add(Color.parseColor("#FF91867D"));
            colors.add(Color.parseColor("#FF9FA0A0"));colors.add(Color.parseColor("#FF646464"));
        }

        /**
         * Created on first use; the constructor must not run twice or the static list would
         * receive the colors again.
         */
        public static ColorPalette getInstance() {
            if (instance == null) {
                instance = new ColorPalette();
            }
            return instance;
        }

        /**
         * Returns the shared list itself, so any change a caller makes to it alters what getColor
         * returns afterwards.
         */
        public ArrayList<Integer> getColors() {
            return colors;
        }

        /**
         * An index equal to or beyond the palette size, for example 20, falls back to the title
         * bar background color read from resources.
         */
        public int getColor(int index) {
            if (colors.size() <= index) {
                return TTTalkApplication.appContext.getResources().getColor(R.color.title_bar_background_color);
            }
            return colors.get(index);
        }
    }

    // --- 중첩 클래스 정의 ---

    public static class Credentials {
        /**
         * Each getter reads UserSettings on every call; getUserId returns the stored login id
         * while getAccessToken returns the stored user id.
         */
        public static String getMqttClientId() { return UserSettings.getInstance(TTTalkApplication.appContext).getMqttClientId(); }
        public static String getUserId() { return UserSettings.getInstance(TTTalkApplication.appContext).getLoginId(); }
        public static String getAccessToken() { return UserSettings.getInstance(TTTalkApplication.appContext).getUserId(); }
        public static char[] getPasswordChars() {
            String pw = UserSettings.getInstance(TTTalkApplication.appContext).getNetAccessKey();
            // Returns null rather than an empty array when the stored key is null or empty.
            return TextUtils.isEmpty(pw) ? null : pw.toCharArray();
        }
        /**
         * 30 minutes expressed in seconds: 30 * 60 = 1800.
         */
        public static int getTimeoutSeconds() { return 30 * 60; }
    }

    /**
     * Each method reads the matching stored option from UserSettings at call time, so a changed
     * setting takes effect on the next call.
     */
    public static class FeatureFlags {
        public static String getOptionChatName() { return UserSettings.getInstance(TTTalkApplication.appContext).getOptionChatName(); }
        public static boolean isOptionChannel() { return UserSettings.getInstance(TTTalkApplication.appContext).isOptionChannel(); }
        public static boolean isOptionCreateWorkgroup() { return UserSettings.getInstance(TTTalkApplication.appContext).isOptionCreateWorkgroup(); }
        public static boolean isOptionDownload() { return UserSettings.getInstance(TTTalkApplication.appContext).isOptionDownload(); }
        public static boolean isOptionDuplicationNoti() { return UserSettings.getInstance(TTTalkApplication.appContext).isOptionDuplicationNoti(); }
        public static boolean isOptionGroupCount() { return UserSettings.getInstance(TTTalkApplication.appContext).isOptionGroupCount(); }
        public static boolean isOptionInviteEmail() { return UserSettings.getInstance(TTTalkApplication.appContext).isOptionInviteEmail(); }
        public static boolean isOptionInviteOutside() { return UserSettings.getInstance(TTTalkApplication.appContext).isOptionInviteOutside(); }
        public static boolean isOptionLogout() { return UserSettings.getInstance(TTTalkApplication.appContext).isOptionLogout(); }
        public static boolean isOptionName() { return UserSettings.getInstance(TTTalkApplication.appContext).isOptionName(); }
        public static boolean isOptionPassword() { return UserSettings.getInstance(TTTalkApplication.appContext).isOptionPassword(); }
        public static boolean isOptionPhoneNumber() { return UserSettings.getInstance(TTTalkApplication.appContext).isOptionPhoneNumber(); }
        public static boolean isOptionPollPhoto() { return UserSettings.getInstance(TTTalkApplication.appContext).isOptionPollPhoto(); }
        public static boolean isOptionPrivacy() { return UserSettings.getInstance(TTTalkApplication.appContext).isOptionPrivacy(); }
        public static boolean isOptionRealName() { return UserSettings.getInstance(TTTalkApplication.appContext).isOptionRealName(); }
        public static boolean isOptionRestChatList() { return UserSettings.getInstance(TTTalkApplication.appContext).isOptionRestChatList(); }
        public static boolean isOptionShareOutside() { return UserSettings.getInstance(TTTalkApplication.appContext).isOptionShareOutside(); }
        public static boolean isOptionUserPhoto() { return UserSettings.getInstance(TTTalkApplication.appContext).isOptionUserPhoto(); }
        public static boolean isOptionWriteFeed() { return UserSettings.getInstance(TTTalkApplication.appContext).isOptionWriteFeed(); }
    }

    public static class DeviceInfo {
        /**
         * Ports and server URL come from the application's feature config on every call.
         */
        public static int getWebServerPort() { return TTTalkApplication.getFeatureConfig().getWebServerPort(); }
        public static int getWebServerSslPort() { return TTTalkApplication.getFeatureConfig().getWebServerSslPort(); }
        public static String getServerUrl() { return TTTalkApplication.getFeatureConfig().getServerUrl(); }

        /**
         * Looks up this app's own package; a NameNotFoundException is rethrown unchecked, so
         * callers see a RuntimeException rather than a null.
         */
        public static String getAppVersionName() {
            try {
                PackageInfo info = TTTalkApplication.appContext.getPackageManager().getPackageInfo(TTTalkApplication.appContext.getPackageName(), 0);
                return info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                throw new RuntimeException("Could not get package name: " + e);
            }
        }

        public static int getAppVersionCode() {
            try {
                PackageInfo info = TTTalkApplication.appContext.getPackageManager().getPackageInfo(TTTalkApplication.appContext.getPackageName(), 0);
                return info.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                throw new RuntimeException("Could not get package name: " + e);
            }
        }

        public static String getCustomerId() { return UserSettings.getInstance(TTTalkApplication.appContext).getCustomerId(); }
        /**
         * Returns the feature config's title, not a separately stored URL.
         */
        public static String getDashboardUrl() { return TTTalkApplication.getFeatureConfig().getTitle(); }

        /**
         * A stored UUID string is reused for the life of the settings, so this method computes a
         * new id only on the first call or after resetAppData clears settings.
         */
        public static String getInstallationId() {
            final String CustomEmulatorID = "9774d56d682e549c";
            Context context = TTTalkApplication.appContext;
            UserSettings userSettings = UserSettings.getInstance(context);
            String r = userSettings.getUuid();
            UUID uuid = null;
            if (r != null) {
                // UUID.fromString throws IllegalArgumentException if the stored string is not in
                // UUID form.
                uuid = UUID.fromString(r);
            } else {
                final String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                SharedPreferences.Editor spe = userSettings.openEditor();
                // When ANDROID_ID matches the fixed constant, the id is built from telephony
                // values instead; the string is stored and returned directly, skipping the uuid
                // variable.
                if (CustomEmulatorID.equals(android_id)) {
                    String uuidStr = buildHardwareUuid(context);
                    userSettings.setUuid(spe, uuidStr);
                    userSettings.commitEditor(spe);
                    return uuidStr;
                } else {
                    // Otherwise a name-based UUID (version 3, from the MD5 of the UTF-8 bytes) is
                    // derived, so the same ANDROID_ID always yields the same id. A null ANDROID_ID
                    // gets a random UUID, which is then stored.
                    uuid = android_id == null ? UUID.randomUUID() : UUID.nameUUIDFromBytes(android_id.getBytes(StandardCharsets.UTF_8));
                    userSettings.setUuid(spe, uuid.toString());
                    userSettings.commitEditor(spe);
                }
            }
            return uuid.toString();
        }

        /**
         * Builds a UUID whose high 64 bits are the ANDROID_ID hash and whose low 64 bits hold the
         * device id hash in the upper half and the SIM serial hash in the lower half.
         */
        private static String buildHardwareUuid(Context context) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = telephonyManager.getDeviceId();
            String tmSerial = telephonyManager.getSimSerialNumber();
            final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // The 0xffffffffL mask stops sign extension: a serial hash of -1 becomes
            // 0x00000000FFFFFFFF, whereas without the mask it would be all ones and overwrite the
            // device id half.
            UUID deviceUuid = new UUID(androidId.hashCode(), ((long) device_id.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
            return deviceUuid.toString();
        }

        public static ArrayList<String> getExcludedExtensions() { return TTTalkApplication.getFeatureConfig().getExcludedExtensions(); }
        public static ArrayList<SettingsItems.BaseSettingItem> getFeedItems() { return TTTalkApplication.getFeatureConfig().getSections(); }
        /**
         * getFeedId and getFeedTypes both return the feature config's option id list.
         */
        public static ArrayList<Integer> getFeedId() { return TTTalkApplication.getFeatureConfig().getOptionIds(); }
        public static ArrayList<Integer> getFeedTypes() { return TTTalkApplication.getFeatureConfig().getOptionIds(); }
        public static String getUserRealName() { return UserSettings.getInstance(TTTalkApplication.appContext).getUserRealName(); }
        public static String getUserNo() { return UserSettings.getInstance(TTTalkApplication.appContext).getUserNo(); }
        public static String getNetAccessKey() { return UserSettings.getInstance(TTTalkApplication.appContext).getNetAccessKey(); }
        /**
         * Reports whether default option 3 is on in the feature config; isFeatureFourEnabled does
         * the same for option 4.
         */
        public static boolean isChatEnabled() { return TTTalkApplication.getFeatureConfig().isDefaultOptionOn(3); }

        /**
         * True only when both the network access key and the MQTT client id are non-empty; either
         * one null or empty gives false.
         */
        public static boolean hasCredentials() {
            Context context = TTTalkApplication.appContext;
            UserSettings userSettings = UserSettings.getInstance(context);
            String accessKey = userSettings.getNetAccessKey();
            String clientId = userSettings.getMqttClientId();
            return !TextUtils.isEmpty(accessKey) && !TextUtils.isEmpty(clientId);
        }

        public static boolean isFeatureFourEnabled() { return TTTalkApplication.getFeatureConfig().isDefaultOptionOn(4); }

        /**
         * Runs in three stages: settings are cleared and their singletons dropped so later
         * getInstance calls build fresh ones, then the MQTT client is stopped before its files,
         * the other file groups, the database and the channel store are cleared, and finally
         * notifications and the badge are reset to zero. It returns true in every case.
         */
        public static boolean resetAppData() {
            Context context = TTTalkApplication.appContext;
            // 1. 설정 초기화
            UserSettings userSettings = UserSettings.getInstance(context);
            userSettings.clearSettings();
            userSettings.clearInstance();
            AppSettings appSettings = AppSettings.getInstance(context);
            appSettings.clearAll();
            appSettings.clearInstance();
            // 2. 파일/DB 삭제
            MQTTNServiceWatcher.stopClient(context);
            FileLoader.clearMqttFiles(context);
            FileLoader.clearOnceFiles(context);
            FileLoader.clearChatFiles(context);
            FileLoader.clearExternalFiles(context);
            TTTalkDBProvider.deleteDatabaseFile(context);
            TTTalkContent.ChannelStore.getInstance().clearAll();
            // 3. 알림 제거
            NotificationController nc = NotificationController.getInstance(context);
            nc.cancelAllNotifications();
            nc.sendBadgeCount(context, 0);
            return true;
        }

        /**
         * Unlike getFeedItems, which returns the config's sections, this asks the config to load
         * tab items with the given context.
         */
        public static ArrayList<SettingsItems.BaseSettingItem> getFeedItemsFor(Context context) {
            return TTTalkApplication.getFeatureConfig().loadTabItems(context);
        }
        /**
         * Returns the stored user id, whereas Credentials.getUserId returns the login id.
         */
        public static String getUserId() { return UserSettings.getInstance(TTTalkApplication.appContext).getUserId(); }
        public static String getUserName() { return UserSettings.getInstance(TTTalkApplication.appContext).getUserName(); }
        public static String getUserImage() { return UserSettings.getInstance(TTTalkApplication.appContext).getUserThumbUrl(); }
    }

    /**
     * Per-key counts live in a ConcurrentHashMap; the scalar counts are plain fields, and only the
     * persisted notified number is guarded by synchronizing on the singleton.
     */
    public static class BadgeCounter {
        private static BadgeCounter instance;
        private int sessionCount;
        private int globalCount;
        private int chatCount;
        private int noticeCount;
        private TTTalkContent.ChannelStore contentCache;
        /**
         * Maps a key such as a topic to its unread count; reloadCounts replaces the whole map from
         * the channel store.
         */
        private ConcurrentHashMap<String, Integer> countsByKey;

        private BadgeCounter() {
            countsByKey = new ConcurrentHashMap<String, Integer>();
            sessionCount = chatCount = noticeCount = globalCount = 0;
            contentCache = TTTalkContent.ChannelStore.getInstance();
        }

        public static BadgeCounter getInstance() {
            if (instance == null) {
                instance = new BadgeCounter();
            }
            return instance;
        }

        /**
         * Empty or null keys are ignored; the count is stored as given, negative values included.
         */
        public void setCount(String key, int count) {
            if (!TextUtils.isEmpty(key))
                countsByKey.put(key, count);
        }

        /**
         * A new key starts at countToAdd, floored at zero; an existing one is summed and floored,
         * so 3 plus -5 gives -2 and then stores 0.
         */
        public void addCount(String key, int countToAdd) {
            Integer value = countsByKey.get(key);
            if (value == null) {
                int count = countToAdd < 0 ? 0 : countToAdd;
                countsByKey.put(key, count);
            } else {
                int count = countToAdd + value.intValue();
                if (count < 0) {
                    count = 0;
                }
                countsByKey.put(key, count);
            }
        }

        public int getGlobalCount() {
            return this.globalCount;
        }

        public int getChatCount() {
            return chatCount;
        }

        /**
         * Negative input is stored as 0, while setChatCount stores its value unchanged.
         */
        public void setGlobalCount(int count) {
            this.globalCount = count < 0 ? 0 : count;
        }

        public void setChatCount(int count) {
            this.chatCount = count;
        }

        /**
         * Resets the session count, takes the global count from the store's unread total, and
         * clears the map before copying the per-topic counts so keys the store no longer reports
         * disappear.
         */
        public void reloadCounts() {
            this.sessionCount = 0;
            this.globalCount = contentCache.countUnreadMessages();
            this.countsByKey.clear();
            this.countsByKey.putAll(contentCache.countUnreadByTopic());
        }

        public void setNoticeCount(int count) {
            this.noticeCount = count;
        }

        /**
         * Adds and then floors at zero, so 2 plus -5 leaves 0; addNoticeCount and addGlobalCount
         * follow the same rule.
         */
        public void addChatCount(int count) {
            this.chatCount += count;
            if (chatCount < 0) {
                this.chatCount = 0;
            }
        }

        public void addNoticeCount(int count) {
            this.noticeCount += count;
            if (noticeCount < 0) {
                this.noticeCount = 0;
            }
        }

        /**
         * Reads the persisted notified number under the same lock used by the save methods;
         * instance is already set because only getInstance can create the object this runs on.
         */
        public int loadGlobalCount() {
            UserSettings userSettings = UserSettings.getInstance(TTTalkApplication.appContext);
            synchronized (instance) {
                return userSettings.getNotifiedNumber();
            }
        }

        public int getNoticeCount() {
            return this.noticeCount;
        }

        /**
         * A missing key or a negative stored value, which setCount allows, yields 0.
         */
        public int getCount(String key) {
            Integer afInteger = countsByKey.get(key);
            if (afInteger == null || afInteger.intValue() < 0) {
                return 0;
            }
            return afInteger.intValue();
        }

        /**
         * The read, add and write happen inside one lock, so two concurrent calls both land; a
         * stored 2 plus -5 is saved as 0.
         */
        public void addAndSaveGlobalCount(int count) {
            UserSettings userSettings = UserSettings.getInstance(TTTalkApplication.appContext);
            SharedPreferences.Editor editor = userSettings.openEditor();
            synchronized (instance) {
                int num = userSettings.getNotifiedNumber() + count;
                if (num < 0) {
                    num = 0;
                }
                userSettings.setNotifiedNumber(editor, num);
                userSettings.commitEditor(editor);
            }
        }

        public int getSessionCount() {
            return this.sessionCount;
        }

        /**
         * Overwrites the persisted number with the given count, floored at zero, under the shared
         * lock.
         */
        public void saveGlobalCount(int count) {
            UserSettings userSettings = UserSettings.getInstance(TTTalkApplication.appContext);
            SharedPreferences.Editor editor = userSettings.openEditor();
            synchronized (instance) {
                if (count < 0) {
                    count = 0;
                }
                userSettings.setNotifiedNumber(editor, count);
                userSettings.commitEditor(editor);
            }
        }

        /**
         * Sums every per-key count and floors only the final total, so a negative entry from
         * setCount still lowers the sum of the others.
         */
        public int getTotalCount() {
            int total = 0;
            for (Integer value : countsByKey.values()) {
                total += value.intValue();
            }
            return total < 0 ? 0 : total;
        }

        public void addGlobalCount(int count) {
            globalCount += count;
            if (globalCount < 0) {
                globalCount = 0;
            }
        }

        /**
         * Only a count of exactly 1 also raises the global count by one; for example 3 adds three
         * to the session count and leaves the global count unchanged, and a negative count lowers
         * the session count, floored at zero.
         */
        public void incrementSessionCount(int count) {
            if (count == 1) {
                addGlobalCount(1);
            }
            this.sessionCount += count;
            if (sessionCount < 0) {
                this.sessionCount = 0;
            }
        }
    }
}
