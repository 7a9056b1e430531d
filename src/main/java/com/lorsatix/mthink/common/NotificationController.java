/*
 * Singleton that turns chat messages, feed posts and comments, notices, polls and alerts into
 * Android status-bar notifications and updates the launcher badge. Each put method checks the
 * global and per-group alarm settings, gets a round sender thumbnail from the bitmap pool or over
 * HTTP, and wraps the item in a NotificationTask. The task is stored in pendingNotifications under
 * a fixed slot id, and flushRunnable is pushed back to one second later on the main handler. When
 * a task's run is called, it checks again whether the matching screen is in front and whether
 * settings allow posting, then builds the notification on a channel from getChannelId and sets
 * sound, vibration and lights in applyNotificationEffect. The cancel methods compare the last task
 * kept in a slot with a given id and remove that slot's notification.
 */
package com.lorsatix.mthink.common;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.activity.ChattActivity;
import com.lorsatix.mthink.activity.FeedDetailActivity;
import com.lorsatix.mthink.activity.GroupActivity;
import com.lorsatix.mthink.activity.PollActivity;
import com.lorsatix.mthink.activity.RingtoneSettingsFragment;
import com.lorsatix.mthink.activity.TTTalkActivity;
import com.lorsatix.mthink.activity.TTTalkMainActivity;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.settings.AppSettings;
import com.lorsatix.mthink.settings.DefaultSettings;
import com.lorsatix.mthink.settings.UserSettings;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.store.TTTalkContent.ChannelInfo;
import com.lorsatix.mthink.store.TTTalkContent.ChannelStore;
import com.lorsatix.mthink.store.TTTalkContent.Feed;
import com.lorsatix.mthink.store.TTTalkContent.ChatMessage;
import com.lorsatix.mthink.store.TTTalkContent.ChatRoom;
import com.lorsatix.mthink.store.TTTalkContent.GroupSummary;
import com.lorsatix.mthink.store.TTTalkContent.FeedComment;
import com.lorsatix.mthink.store.TTTalkContent.FeedRecipient;
import com.lorsatix.mthink.store.TTTalkContent.Notice;
import com.lorsatix.mthink.store.TTTalkContent.NotificationItem;
import com.lorsatix.mthink.store.TTTalkContent.Poll;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class NotificationController {
    private static final String TAG = "NotificationController";

    /**
     * Slot ids. They key pendingNotifications, serve as PendingIntent request codes, and are the
     * notification ids used when nextNotificationId does not hand out counter values; ID_CHAT is
     * 0, so the five slots are 0 to 4.
     */
    private static final int ID_FEED = 1;
    private static final int ID_ALERT = 2;

    private static final int ID_NOTICE = 3;
    private static final int ID_POLL = 4;
    private static final int ID_CHAT = 0;

    /**
     * Returned by each task's getPriority, chat tasks ranking above every other kind.
     */
    private static final int PRIORITY_CHAT = 30;
    private static final int PRIORITY_POST = 10;

    /**
     * Created lazily by getInstance and held for the rest of the process.
     */
    private static NotificationController instance;

    /**
     * Next id for the incrementing mode of nextNotificationId; the constructor starts it at 5 so
     * the first counter ids do not fall on the fixed slot ids 0 to 4.
     */
    private int notificationCounter;
    Context context = null;
    /**
     * Bound to the main looper, so the flush and badge runnables run on the UI thread, where the
     * activity-stack checks in the tasks read activity state.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Maps a thumbnail URL to its circle-cropped bitmap; downloadBitmap fills it only after a
     * successful download.
     */
    private ImageLoader.BitmapPool bitmapCache;
    private ChannelStore dataStore;

    /**
     * Holds only the newest task per slot id, because enqueue overwrites the entry; nothing in
     * this class removes entries, so the cancel methods always see the last task enqueued for a
     * slot.
     */
    ConcurrentHashMap<Integer, NotificationTask> pendingNotifications;

    /**
     * Both runnables are built once in the constructor and reused, so removeCallbacks can find and
     * drop a pending post before it is posted again.
     */
    private Runnable flushRunnable;
    private Runnable clearBadgeRunnable;
    /**
     * Debounce window. Each enqueue or scheduleFlush call pushes its runnable this far into the
     * future again, so a burst of events leads to one delayed run.
     */
    private static final long MAX_HOLD_TIME = 1000;  // 1sec

    /**
     * Base for the queued work; its private constructor can only be called by the nested task
     * classes of this controller.
     */
    abstract static class NotificationTask implements Runnable {
        // 포스트되었느냐 안되었느냐
        public boolean posted;

        /**
         * A new task starts as not posted; run sets posted only after it passes the foreground and
         * settings checks.
         */
        private NotificationTask() {
            this.posted = false;
        }

        public abstract int getPriority();
    }

    /**
     * Before Android O the id is returned unchanged, because channels do not exist there and the
     * builder ignores it. On O and later, during the do-not-disturb window the disturb channel id
     * replaces the requested one; that channel is created with low importance, no sound and no
     * vibration, so the system delivers the notification quietly.
     */
    private String getChannelId(String channelId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            AppLog.debug(TAG, "setNotificationChannelEffect - is not support notification channel");
            return channelId;
        }
        String channelDistrubId = channelId;

        if (isSilentMode(AppSettings.getInstance(context))) {
            channelDistrubId = context.getResources().getString(R.string.notification_channel_id_distrub);
        }

        return channelDistrubId;
    }

    /**
     * On success the decoded image is made round, the full-size decode is recycled, and the round
     * copy is cached under the URL and returned. An empty URL skips to the fallback. An exception,
     * including a null decode that then fails in toCircleBitmap, also goes to the fallback, which
     * is a round copy of the default user thumbnail and is not cached, so the same URL is tried
     * again next time.
     */
    private Bitmap downloadBitmap(String url) {
        Bitmap result;
        HttpURLConnection conn = null;

        try {
            if (!TextUtils.isEmpty(url)) {
                // Relative paths are turned into full server URLs. Only a connect timeout of 2.5
                // seconds is set, so a slow read is not cut off by this code.
                URL downloadUrl = new URL(ServerApi.getAbsoluteUrl(url));
                conn = (HttpURLConnection) downloadUrl.openConnection();
                conn.setConnectTimeout(2500);
                conn.setDoInput(true);
                conn.connect();
                InputStream is = conn.getInputStream();
                result = BitmapFactory.decodeStream(is);
                is.close();

                Bitmap circleBitmap = toCircleBitmap(url, result);
                // The round bitmap is a new bitmap, so the downloaded one is no longer needed and
                // its memory can be freed right away.
                if (!result.isRecycled()) {
                    result.recycle();
                }

                bitmapCache.putBitmap(url, circleBitmap);

                result = circleBitmap;

                return result;
            }
        } catch (Exception e) {
            AppLog.error(TAG, "getBitmapFromURL - Exception=" + e.getMessage(), e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        // The resource bitmap is not recycled here, because it belongs to the drawable that
        // loadDrawableBitmap reads it from; toCircleBitmap draws it into a new bitmap.
        int defaultResId = R.drawable.default_user_thumb;
        result = loadDrawableBitmap(defaultResId);
        result = toCircleBitmap(url, result);

        return result;
    }

    /**
     * Resolves a stored ringtone value to a sound URI string. On Android O and later it always
     * returns the system default notification sound. Below O it first matches the value against
     * the path field of the app's own ringtone menu items and returns that item's uri; then it
     * accepts the value itself if the notification RingtoneManager lists it and a Ringtone can be
     * made for it; otherwise it falls back to the system default.
     */
    private String getNotificationSound(String path) {
        String tmp = path;

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            tmp = "content://settings/system/notification_sound";
            return tmp;
        }

        ArrayList<RingtoneSettingsFragment.RingtoneItem> ringtones = TTTalkApplication.getFeatureConfig().loadMenuItems(context);
        if (ringtones != null) {
            for (RingtoneSettingsFragment.RingtoneItem item : ringtones) {
                if (path.equals(item.path)) {
                    tmp = item.uri;
                    return tmp;
                }
            }
        }

        RingtoneManager manager = new RingtoneManager(context);
        manager.setType(RingtoneManager.TYPE_NOTIFICATION);
        int pos = manager.getRingtonePosition(Uri.parse(path));
        if (pos != -1) {
            Ringtone rt = RingtoneManager.getRingtone(context, Uri.parse(path));
            if (rt != null) {
                tmp = path;
                return tmp;
            }
        }

        // default
        tmp = "content://settings/system/notification_sound";
        return tmp;
    }

    /**
     * True only when the visible top activity is alive, has request code 20 (cast to
     * ChattActivity), is active, and shows the same room topic. An empty topic always gives false.
     */
    public boolean isChatForeground(String topic) {
        boolean result = false;

        if (!TextUtils.isEmpty(topic)) {
            TTTalkActivity a = ActivityStack.getInstance().getVisibleTopActivity();
            if (a != null && a.isAlive() && a.getRequestCode() == 20) {
                ChattActivity ca = (ChattActivity) a;
                if (ca.isActive() && topic.equals(ca.getRoomTopic())) {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Request code 40 marks the feed detail screen; the answer then comes from whether it shows
     * this feed id.
     */
    public boolean isFeedDetailForeground(String feedId) {
        TTTalkActivity activity = ActivityStack.getInstance().getVisibleTopActivity();
        if (activity != null && activity.isAlive() && activity.getRequestCode() == 40) {
            FeedDetailActivity fdActivity = (FeedDetailActivity) activity;
            return fdActivity.isCurrentFeed(feedId);
        }

        return false;
    }

    /**
     * Unlike the other checks this reads getTopActivity and needs no particular screen: any alive,
     * resumed top activity counts.
     */
    public boolean isMainForeground() {
        boolean result = false;
        ActivityStack stack = ActivityStack.getInstance();

        if (stack.hasActivities()) {
            TTTalkActivity a = stack.getTopActivity();
            if (a != null && a.isAlive() && a.isResumed()) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Matches only request code 120 on the visible top activity.
     */
    public boolean isSomeActivityForeground() {
        boolean result = false;

        TTTalkActivity activity = ActivityStack.getInstance().getVisibleTopActivity();
        if (activity != null && activity.isAlive()
                && activity.getRequestCode() == 120) {
            result = true;
        }

        return result;
    }

    /**
     * Code 10 answers whether the main screen has its notification tab selected; code 11 and every
     * other screen give false.
     */
    public boolean isMainTabForeground() {
        boolean result = false;

        TTTalkActivity a = ActivityStack.getInstance().getVisibleTopActivity();
        if (a != null && a.isAlive()) {
            if (a.getRequestCode() == 10) {
                TTTalkMainActivity ma = (TTTalkMainActivity) a;
                result = ma.isNotificationTabSelected();
            } else if (a.getRequestCode() == 11) {
                result = false;
            }
        }

        return result;
    }

    /**
     * Synchronized so that concurrent first calls build one instance. Notification channels are
     * created only on that first call and only on Android O and later, so getChannelId can count
     * on them existing once the singleton exists.
     */
    public static synchronized NotificationController getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationController(context);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createNotificationChannels(context);
            }
        }

        return instance;
    }

    /**
     * Keeps the application context rather than the caller's, so the process-wide singleton does
     * not hold on to an activity.
     */
    private NotificationController(Context context) {
        this.notificationCounter = 5;
        this.context = context.getApplicationContext();

        this.dataStore = ChannelStore.getInstance();
        this.bitmapCache = new ImageLoader.BitmapPool();

        this.pendingNotifications = new ConcurrentHashMap<Integer, NotificationTask>();
        this.flushRunnable = new NotificationQueueRunner(this);
        this.clearBadgeRunnable = new BadgeCountBroadcaster(this);
    }

    /**
     * Despite its name this reschedules clearBadgeRunnable, not flushRunnable: any earlier pending
     * run is removed and a new one is posted MAX_HOLD_TIME later.
     */
    private void scheduleFlush() {
        mainHandler.removeCallbacks(clearBadgeRunnable);
        mainHandler.postDelayed(clearBadgeRunnable, MAX_HOLD_TIME);
    }

    /**
     * In a group screen (code 30) a feed counts as shown when that group is among its recipients;
     * an empty group id gives false. On the main screen (code 10) it depends on the feed list
     * being on top.
     */
    public boolean isFeedListForeground(TTTalkContent.Feed feed) {
        boolean result = false;
        TTTalkActivity a = ActivityStack.getInstance().getVisibleTopActivity();

        if (a != null && a.isAlive()) {
            if (a.getRequestCode() == 30) {
                GroupActivity ma = (GroupActivity) a;
                String groupId = ma.getGroupId();

                if (!TextUtils.isEmpty(groupId)) {
                    result = feed.hasRecipient(groupId);
                }
            } else if (a.getRequestCode() == 10) {
                TTTalkMainActivity ma = (TTTalkMainActivity) a;
                result = ma.isFeedListTop();
            }
        }

        return result;
    }

    /**
     * Same test as isFeedDetailForeground, but it reads getTopActivity instead of
     * getVisibleTopActivity, and a null payload or null feedId returns false before the stack is
     * read.
     */
    public boolean isFeedDetailForegroundFor(TTTalkContent.FeedComment payload) {
        boolean result = false;

        if (payload == null || payload.feedId == null) {
            return result;
        }

        TTTalkActivity activity = ActivityStack.getInstance().getTopActivity();
        if (activity != null && activity.isAlive() && activity.getRequestCode() == 40) {
            FeedDetailActivity fdActivity = (FeedDetailActivity) activity;
            result = fdActivity.isCurrentFeed(payload.feedId);
        }

        return result;
    }

    // 런처인텐트
    private Intent getLaunchIntent() {
        Intent result = null;

        // The feature config may return null; the default settings then supply the intent. Every
        // task then sets its own action and extras on the result.
        result = TTTalkApplication.getFeatureConfig().makeListIntent(context);
        if (result == null) {
            DefaultSettings settings = new DefaultSettings();
            result = settings.makeListIntent(context);
        }

        return result;
    }

    /**
     * True only when the visible poll screen (code 130) still has a submit pending.
     */
    public boolean isPollForeground() {
        TTTalkActivity activity = ActivityStack.getInstance().getVisibleTopActivity();
        if (activity != null && activity.isAlive() && activity.getRequestCode() == 130) {
            PollActivity pollActivity = (PollActivity) activity;
            return pollActivity.isPendingSubmit();

        }

        return false;
    }

    /**
     * Only the global sound switch gates polls; there is no per-group check. The item's
     * channelName is used as the thumbnail URL key.
     */
    public void putPollNotification(NotificationItem poll) {
        AppSettings settings = AppSettings.getInstance(context);
        if (!settings.isNotifySound()) {
            AppLog.warn(TAG, "putPollNotification - global alarm is disabled !!!");
            return;
        }

        try {
            Bitmap bitmap = bitmapCache.getBitmap(poll.channelName);
            if (bitmap == null) {
                bitmap = downloadBitmap(poll.channelName);
            }

            enqueue(ID_POLL, new PostNotificationTask(ID_POLL, poll, bitmap, null));
        } catch (Exception e) {
            enqueue(ID_POLL, new PostNotificationTask(ID_POLL, poll, null, null));
        }
    }

    public void putNoticeNotification(NotificationItem notice) {
        AppSettings settings = AppSettings.getInstance(context);
        if (!settings.isNotifySound()) {
            AppLog.warn(TAG, "putNoticeNotification - global alarm is disabled !!!");
            return;
        }

        // Notices get no bitmap; the notice branch of run sets no large icon anyway.
        enqueue(ID_NOTICE, new PostNotificationTask(ID_NOTICE, notice, null, null));
    }

    /**
     * Gates, in order: the global sound setting; for types 1, 2 and 15 (Feed payload)
     * isNotifyLed; for type 3 (FeedComment payload) isNotifyBadge. Other types go straight to the
     * bitmap step.
     */
    public void putFeedNotification(NotificationItem notice) {
        AppSettings settings = AppSettings.getInstance(context);
        if (!settings.isNotifySound()) {
            AppLog.warn(TAG, "putNotifaction - global alarm is disabled !!!");
            return;
        }

        ChannelInfo channel = null;

        // After this switch, channel holds the last recipient group's settings, which
        // applyNotificationEffect uses to pick the group ringtone. Example: recipients A and B
        // both with push and feed alarms on leave B's ChannelInfo; if B had the feed alarm off,
        // the method returns and nothing is queued at all.
        switch (notice.notificationType) {
            case 1:
            case 2:
            case 15:
                Feed feed = (Feed) notice.content;

                if (!settings.isNotifyLed()) {
                    AppLog.warn(TAG, "putFeedNotifaction - alarm is disabled");
                    return;
                }

                // 1. 그룹에 대한 노티피케이션 세팅 확인 <-- 그룹별 세팅
                // 1) 연결된 그룹들을 검색한다.
                if (!feed.getRecipients().isEmpty()) {
                    // One recipient group with alarms off is enough to suppress the notification
                    // for every group the feed was sent to.
                    List<FeedRecipient> groups = feed.getRecipients();
                    for (FeedRecipient group : groups) {
                        ChannelInfo c = settings.getChannel(group.recptId);
                        if (!c.isPushAlarmOn() || !c.isFeedAlarmOn()) {
                            String msg = String.format("putFeedNotifaction - group alarm is disabled, groupId=[%s]", c.groupId);
                            AppLog.warn(TAG, msg);
                            return;
                        } else {
                            if (channel != c) {
                                channel = c;
                            }
                        }
                    }
                }

                break;

            case 3:
                FeedComment comment = (FeedComment) notice.content;

                if (!settings.isNotifyBadge()) {
                    AppLog.warn(TAG, "putFeedNotifaction - comment alarm is disabled");
                    return;
                }

                // 1) 코멘트 대상이 되는 피드를 찾는다.
                String feedId = comment.feedId;
                // The comment's feed is looked up in the local store. If it is missing or has no
                // recipients, no group check happens and channel stays null, so the global
                // ringtone applies.
                int feedGroup = dataStore.getFeedType(feedId);
                feed = dataStore.getFeed(feedGroup, feedId);

                // 2) 피드에 연결된 그룹들을 검색한다.
                if (feed != null && !feed.getRecipients().isEmpty()) {
                    List<FeedRecipient> groups = feed.getRecipients();
                    for (FeedRecipient group : groups) {
                        ChannelInfo c = settings.getChannel(group.recptId);
                        if (!c.isPushAlarmOn() || !c.isCommentAlarmOn()) {
                            String msg = String.format("putFeedNotifaction - group comment alarm is disabled, groupId=[%s]", c.groupId);
                            AppLog.warn(TAG, msg);
                            return;
                        } else {
                            if (channel != c) {
                                channel = c;
                            }
                        }
                    }
                }

                break;
        }

        try {
            // Feed thumbnails are keyed by the item's channelName, as for polls and alerts.
            Bitmap bitmap = bitmapCache.getBitmap(notice.channelName);
            if (bitmap == null) {
                bitmap = downloadBitmap(notice.channelName);
            }
            enqueue(ID_FEED, new PostNotificationTask(ID_FEED, notice, bitmap, channel));
        } catch (Exception e) {
            AppLog.error(TAG, "putChatNotification - Exception=" + e.getMessage(), e);
            enqueue(ID_FEED, new PostNotificationTask(ID_FEED, notice, null, channel));
        }
    }


    /**
     * Only the last task queued in the notice slot is checked: it must be type 4 and carry the
     * same notice id. The fixed ID_NOTICE notification is then cancelled.
     */
    public void cancelNoticeNotification(String noticeId) {
        if (TextUtils.isEmpty(noticeId)) {
            return;
        }

        PostNotificationTask notice = (PostNotificationTask) pendingNotifications.get(ID_NOTICE);
        if (notice != null && notice.notice != null && notice.notice.notificationType == 4) {
            Notice payload = (Notice) notice.notice.content;
            if (payload != null && noticeId.equals(payload.noticeId)) {
                NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                mgr.cancel(ID_NOTICE);
            }
        }
    }

    /**
     * Same pattern as for notices, for the last task in the poll slot; it must be type 5 and carry
     * the same poll id.
     */
    public void cancelPollNotification(String pollId) {
        if (TextUtils.isEmpty(pollId)) {
            return;
        }

        PostNotificationTask notice = (PostNotificationTask) pendingNotifications.get(ID_POLL);
        if (notice != null && notice.notice != null && notice.notice.notificationType == 5) {
            Poll payload = (Poll) notice.notice.content;
            if (payload != null && pollId.equals(payload.pollId)) {
                NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                mgr.cancel(ID_POLL);
            }
        }
    }

    /**
     * A null comment gives false; otherwise the comment's feed id goes to the visible-top-activity
     * check.
     */
    public boolean isFeedCommentForeground(TTTalkContent.FeedComment payload) {
        boolean result = false;

        if (payload == null) {
            return result;
        }

        return isFeedDetailForeground(payload.feedId);
    }

    /**
     * Carries one non-chat item, the slot it was queued under, an optional round thumbnail and the
     * recipient group's settings (null for notices, polls and alerts).
     */
    private class PostNotificationTask extends NotificationTask {
        public final int notificationId;
        public final NotificationItem notice;

        public final Bitmap bitmap;
        public final ChannelInfo group;

        public PostNotificationTask(int id, NotificationItem notice, Bitmap bitmap, ChannelInfo group) {
            super();
            this.notificationId = id;
            this.notice = notice;
            this.bitmap = bitmap;
            this.group = group;
        }

        // 노티피케이션 세팅값에 따라 post여부를 결정
        private boolean shouldPost() {
            // Type 8 bypasses the global sound switch here; all other types need it on.
            AppSettings settings = AppSettings.getInstance(context);

            if (notice.notificationType == 8) {
                return true;
            }

            return settings.isNotifySound();
        }

        // 피드관련 리스트, 디테일이 활성화되어져있는지 판별한다.
        private boolean isTaskForeground() {
            // Types 1, 2 and 15 are skipped when their feed list is on screen, and type 3 when the
            // commented feed's detail is on screen. An exception while checking is logged and
            // treated as not in front, so the notification still posts.
            boolean result = false;

            try {
                NotificationController nc = NotificationController.getInstance(context);
                if (notice.notificationType == 1 || notice.notificationType == 15 || notice.notificationType == 2) {
                    Feed feed = (Feed) notice.content;
                    if (nc.isFeedListForeground(feed)) {
                        result = true;
                        AppLog.warn(TAG, "NOTIFICATION.isTaskForeground - feedList is foreground, skip!!!");
                    }
                } else if (notice.notificationType == 3) {
                    FeedComment comment = (FeedComment) notice.content;
                    if (nc.isFeedCommentForeground(comment)) {
                        result = true;
                        AppLog.warn(TAG, "NOTIFICATION.isTaskForeground - feedDetail is foreground, skip!!!");
                    }
                }
            } catch (Exception e) {
                AppLog.error(TAG, "isTaskForeground - Exception=" + e.getMessage(), e);
            }

            return result;
        }

        public int getNotificationId() {
            return this.notificationId;
        }

        @Override
        public int getPriority() {
            return NotificationController.PRIORITY_POST;
        }

        @Override
        public void run() {
            // The checks run again at post time, because the user may have opened the screen or
            // changed settings during the hold delay since the item was queued.
            if (isTaskForeground() || !shouldPost()) {
                return;
            }

            this.posted = true;

            Resources res = context.getResources();

            NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (AppLog.fileLogEnabled) {
                AppLog.debug(TAG, "POST.run - [NOTIFICATION] notificaion, mTitle=" + notice.getMessageText(res));
            }

            // 노티피케이션 빌더 생성
            androidx.core.app.NotificationCompat.Builder builder;

            // Channel choice: types 3 and 31 use the comment channel, type 4 the notice channel,
            // and all others the post channel; each id still passes through getChannelId for the
            // quiet-hours swap.
            if (notice.notificationType == 3 || notice.notificationType == 31) {
                builder = new androidx.core.app.NotificationCompat.Builder(context, getChannelId(context.getResources().getString(R.string.notification_channel_id_comment)));
            } else if (notice.notificationType == 4) {
                builder = new androidx.core.app.NotificationCompat.Builder(context, getChannelId(context.getResources().getString(R.string.notification_channel_id_notice)));
            } else {
                builder = new androidx.core.app.NotificationCompat.Builder(context, getChannelId(context.getResources().getString(R.string.notification_channel_id_post)));
            }

            switch (notice.notificationType) {
                case 1:
                case 15:
                case 2:
                case 3:
                    if (bitmap != null) {
                        builder.setLargeIcon(bitmap);
                    }
                    builder.setSmallIcon(R.drawable.ic_push_small);
                    builder.setTicker(notice.getMessageText(res));
                    builder.setContentTitle(notice.getMessageText(res));
                    builder.setContentText(notice.getSummary(res));
                    builder.setOngoing(false);
                    builder.setAutoCancel(true);
                    builder.setPriority(Notification.PRIORITY_MAX);

                    //set style
                    androidx.core.app.NotificationCompat.BigTextStyle taskStyle = new androidx.core.app.NotificationCompat.BigTextStyle();
                    taskStyle.bigText(notice.getSummary(res));
                    builder.setStyle(taskStyle);

                    Intent starter = NotificationController.this.getLaunchIntent();
                    PendingIntent pendingIntent = null;
                    if (notice.notificationType == 1 || notice.notificationType == 15 || notice.notificationType == 2) {

                        // 인텐트 설정
                        starter.setAction("com.lorsatix.mthink.noti.action.FEED");
                        starter.putExtra("com.lorsatix.mthink.noti.FEED_ID", ((Feed) notice.content).feedId);
                        starter.putExtra("com.lorsatix.mthink.noti.FEED_TYPE", ((Feed) notice.content).feedType);

                        // Extras are not part of a PendingIntent's identity, so all feed
                        // notifications with the same action share this PendingIntent, and
                        // FLAG_UPDATE_CURRENT rewrites its extras to those of the latest feed.
                        pendingIntent = PendingIntent.getActivity(context, NotificationController.ID_FEED, starter, PendingIntent.FLAG_UPDATE_CURRENT);
                    } else {

                        // 인텐트 설정
                        starter.setAction("com.lorsatix.mthink.noti.action.FEED_COMMENT");

                        starter.putExtra("com.lorsatix.mthink.noti.FEED_ID", ((FeedComment) notice.content).feedId);
                        starter.putExtra("com.lorsatix.mthink.noti.FEED_COMMENT_ID", ((FeedComment) notice.content).commentId);

                        pendingIntent = PendingIntent.getActivity(context, NotificationController.ID_FEED, starter, PendingIntent.FLAG_UPDATE_CURRENT);
                    }

                    builder.setContentIntent(pendingIntent);

                    Notification noti = null;

                        // Effects are applied to the built Notification, because
                        // applyNotificationEffect sets its defaults and sound fields directly.
                        noti = builder.build();
                        NotificationController.this.applyNotificationEffect(noti, getPriority(), getNotificationId(), group);
                        // With the duplicate option off this reuses ID_FEED, so a new feed
                        // notification replaces the one already shown; with it on, each gets a new
                        // counter id.
                        mgr.notify(nextNotificationId(ID_FEED), noti);

                    break;

                case 8:
                case 63:
                    if (bitmap != null) {
                        builder.setLargeIcon(bitmap);
                    }
                    builder.setSmallIcon(R.drawable.ic_push_small);
                    // Alerts use the actor's name as title and the message text as body, unlike
                    // the feed branch above.
                    builder.setTicker(notice.actorName);
                    builder.setContentTitle(notice.actorName);
                    builder.setContentText(notice.getMessageText(res));
                    builder.setOngoing(false);
                    builder.setAutoCancel(true);
                    builder.setPriority(Notification.PRIORITY_MAX);

                    //set style
                    androidx.core.app.NotificationCompat.BigTextStyle alertStyle = new androidx.core.app.NotificationCompat.BigTextStyle();
                    alertStyle.bigText(notice.getMessageText(res));
                    builder.setStyle(alertStyle);

                    starter = NotificationController.this.getLaunchIntent();

                    // 인텐트 설정
                    starter.setAction("com.lorsatix.mthink.noti.action.ALERT");
                    // The type extra lets the launch screen tell alert kinds 8, 63 and 14 apart,
                    // since they share the ALERT action and ID_ALERT request code.
                    starter.putExtra("com.lorsatix.mthink.noti.TYPE", notice.notificationType);

                    pendingIntent = PendingIntent.getActivity(context, NotificationController.ID_ALERT, starter, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.setContentIntent(pendingIntent);

                    noti = builder.build();
                    NotificationController.this.applyNotificationEffect(noti, getPriority(), getNotificationId(), group);
                    mgr.notify(nextNotificationId(ID_ALERT), noti);

                    break;

                case 14:
                    if (bitmap != null) {
                        builder.setLargeIcon(bitmap);
                    }
                    builder.setSmallIcon(R.drawable.ic_push_small);
                    // Group-closed alerts take their title from a fixed string resource instead of
                    // the item.
                    builder.setTicker(res.getString(R.string.notification_group_closed_posted));
                    builder.setContentTitle(res.getString(R.string.notification_group_closed_posted));
                    builder.setContentText(notice.getMessageText(res));
                    builder.setOngoing(false);
                    builder.setAutoCancel(true);
                    builder.setPriority(Notification.PRIORITY_MAX);

                    //set style
                    androidx.core.app.NotificationCompat.BigTextStyle closedStyle = new androidx.core.app.NotificationCompat.BigTextStyle();
                    closedStyle.bigText(notice.getMessageText(res));
                    builder.setStyle(closedStyle);

                    starter = NotificationController.this.getLaunchIntent();

                    // 인텐트 설정
                    starter.setAction("com.lorsatix.mthink.noti.action.ALERT");
                    starter.putExtra("com.lorsatix.mthink.noti.TYPE", notice.notificationType);

                    pendingIntent = PendingIntent.getActivity(context, NotificationController.ID_ALERT, starter, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.setContentIntent(pendingIntent);

                    noti = builder.build();
                    NotificationController.this.applyNotificationEffect(noti, getPriority(), getNotificationId(), group);
                    mgr.notify(nextNotificationId(ID_ALERT), noti);

                    break;

                case 4:
                    builder.setSmallIcon(R.drawable.ic_push_small);
                    builder.setTicker(res.getString(R.string.notification_notice_arrived));
                    builder.setContentTitle(notice.getMessageText(res));
                    builder.setContentText(notice.getSummary(res));
                    builder.setOngoing(false);
                    builder.setAutoCancel(true);
                    builder.setPriority(Notification.PRIORITY_MAX);

                    //set style
                    androidx.core.app.NotificationCompat.BigTextStyle noticeStyle = new androidx.core.app.NotificationCompat.BigTextStyle();
                    noticeStyle.bigText(notice.getSummary(res));
                    builder.setStyle(noticeStyle);

                    // The content must be a Notice for type 4; its id goes into the intent so the
                    // launch screen can open that notice.
                    Notice noticeItem = (Notice) notice.content;
                    starter = NotificationController.this.getLaunchIntent();

                    // 인텐트 설정
                    starter.setAction("com.lorsatix.mthink.noti.action.NOTICE");
                    starter.putExtra("com.lorsatix.mthink.noti.action.NOTICE_ID", noticeItem.noticeId);
                    pendingIntent = PendingIntent.getActivity(context, NotificationController.ID_NOTICE, starter, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.setContentIntent(pendingIntent);

                    noti = builder.build();
                    NotificationController.this.applyNotificationEffect(noti, getPriority(), getNotificationId(), group);
                    mgr.notify(nextNotificationId(ID_NOTICE), noti);
                    break;

                case 5:
                    if (bitmap != null) {
                        builder.setLargeIcon(bitmap);
                    }
                    builder.setSmallIcon(R.drawable.ic_push_small);
                    builder.setTicker(notice.getMessageText(res));
                    builder.setContentTitle(notice.getMessageText(res));
                    builder.setContentText(notice.getSummary(res));
                    builder.setOngoing(false);
                    builder.setAutoCancel(true);
                    builder.setPriority(Notification.PRIORITY_MAX);

                    //set style
                    androidx.core.app.NotificationCompat.BigTextStyle pollStyle = new androidx.core.app.NotificationCompat.BigTextStyle();
                    pollStyle.bigText(notice.getSummary(res));
                    builder.setStyle(pollStyle);

                    // The content must be a Poll for type 5; its id goes into the intent.
                    Poll pollItem = (Poll) notice.content;
                    starter = NotificationController.this.getLaunchIntent();

                    starter.setAction("com.lorsatix.mthink.noti.action.POLL");
                    starter.putExtra("com.lorsatix.mthink.noti.action.POLL_ID", pollItem.pollId);
                    pendingIntent = PendingIntent.getActivity(context, NotificationController.ID_POLL, starter, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.setContentIntent(pendingIntent);

                    noti = builder.build();
                    NotificationController.this.applyNotificationEffect(noti, getPriority(), getNotificationId(), group);
                    mgr.notify(nextNotificationId(ID_POLL), noti);
                    break;

                default:

                    // 인텐트 설정

                    starter = NotificationController.this.getLaunchIntent();
                    starter.setAction("com.lorsatix.mthink.noti.action.FEED");
                    break;
            }
        }
    }

    /**
     * Chat counterpart of PostNotificationTask, holding one message and the group settings from
     * putChatNotification (null outside group rooms).
     */
    private class ChatNotificationTask extends NotificationTask {
        public final int notificationId;
        public final ChatMessage chat;
        public final Bitmap bitmap;
        public final ChannelInfo group;

        public ChatNotificationTask(int id, ChatMessage chat, Bitmap bitmap, ChannelInfo group) {
            super();
            this.notificationId = id;
            this.chat = chat;
            this.bitmap = bitmap;
            this.group = group;
        }

        /**
         * Chat needs both the global sound switch and message preview on, the same pair
         * putChatNotification checks before queueing.
         */
        private boolean shouldPost() {
            AppSettings settings = AppSettings.getInstance(context);
            if (!(settings.isNotifySound() && settings.isNotifyPreview())) {
                return false;
            }

            return true;
        }

        /**
         * Errors during the check are logged and count as not in front, so the notification still
         * goes out.
         */
        private boolean isChatForeground() {
            try {
                NotificationController nc = NotificationController.getInstance(context);
                if (nc.isChatForeground(chat.topic)) {
                    AppLog.warn(TAG, "CHAT.run - chattRoom is foreground, skip!!!");
                    return true;
                }
            } catch (Exception e) {
                AppLog.error(TAG, "isTaskForeground - Exception=" + e.getMessage(), e);
            }

            return false;
        }

        public int getNotificationId() {
            return this.notificationId;
        }

        @Override
        public int getPriority() {
            return NotificationController.PRIORITY_CHAT;
        }

        @Override
        public void run() {
            if (isChatForeground() || !shouldPost()) {
                return;
            }

            this.posted = true;

            if (AppLog.fileLogEnabled) {
                AppLog.debug(TAG, "CHAT.run - [CHAT] notificaion, mTitle=" + chat.senderName + ", mMessage=" + chat.getSummary() + ", mTopic=" + chat.topic);
            }

            String title = chat.senderName;
            String message = chat.getSummary();
            // Line breaks and runs of whitespace become single spaces. Example: "hi\r\n\n there "
            // gives "hi  there ", then "hi there ", then "hi there" after trim.
            message = message.replaceAll("(\\r|\\n)+", " ");
            message = message.replaceAll("\\s+", " ");
            message = message.trim();

            NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            String channelId = getChannelId(context.getResources().getString(R.string.notification_channel_id_chat));
            androidx.core.app.NotificationCompat.Builder builder = new androidx.core.app.NotificationCompat.Builder(context, channelId);
            if (bitmap != null) {
                builder.setLargeIcon(bitmap);
            }
            builder.setSmallIcon(R.drawable.ic_push_chat_small);
            builder.setTicker(title);
            builder.setContentTitle(title);
            builder.setContentText(message);
            builder.setOngoing(false);
            builder.setAutoCancel(true);
            builder.setPriority(Notification.PRIORITY_MAX);

            //set style
            androidx.core.app.NotificationCompat.BigTextStyle taskStyle = new androidx.core.app.NotificationCompat.BigTextStyle();
            taskStyle.bigText(message);
            builder.setStyle(taskStyle);

            // 인텐트 설정
            Intent starter = NotificationController.this.getLaunchIntent();

            starter.setAction("com.lorsatix.mthink.noti.action.CHAT");
            // The room topic is the only extra, so the launch screen can open the right chat room.
            starter.putExtra("com.lorsatix.mthink.noti.TOPIC", chat.topic);

            PendingIntent p = PendingIntent.getActivity(context, NotificationController.ID_CHAT, starter, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(p);

            Notification noti = builder.build();

            NotificationController.this.applyNotificationEffect(noti, getPriority(), getNotificationId(), group);

            // With the duplicate option off every chat shares ID_CHAT, so the latest message
            // replaces the previous one in the shade.
            mgr.notify(nextNotificationId(ID_CHAT), noti);
        }
    }

	/*
	 * BITMAP
	 */

    private Bitmap loadDrawableBitmap(int resourceId) {
        // The cast expects a bitmap-backed drawable resource; the bitmap returned is the
        // drawable's own, so callers must not recycle it.
        BitmapDrawable bd = (BitmapDrawable) context.getResources().getDrawable(resourceId);
        Bitmap result = bd.getBitmap();
        return result;
    }

    @TargetApi(26)
    public static void createNotificationChannels(Context context) {

        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);

        String notice_channel_name = context.getResources().getString(R.string.notification_channel_notice_name);
        String notice_channel_id = context.getResources().getString(R.string.notification_channel_id_notice);
        NotificationChannel notice_channel = new NotificationChannel(notice_channel_id, notice_channel_name, NotificationManager.IMPORTANCE_HIGH);
        if (notificationManager.getNotificationChannel(notice_channel_id) == null) {
            notice_channel = new NotificationChannel(notice_channel_id, notice_channel_name, NotificationManager.IMPORTANCE_HIGH);
            notice_channel.setShowBadge(true);
            notice_channel.enableVibration(true);
            notice_channel.enableLights(true);
            notice_channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(notice_channel);
        }

        String post_channel_name = context.getResources().getString(R.string.notification_channel_post_name);
        String post_channel_id = context.getResources().getString(R.string.notification_channel_id_post);
        if (notificationManager.getNotificationChannel(post_channel_id) == null) {
            NotificationChannel post_channel = new NotificationChannel(post_channel_id, post_channel_name, NotificationManager.IMPORTANCE_HIGH);
            post_channel.setShowBadge(true);
            post_channel.enableVibration(true);
            post_channel.enableLights(true);
            post_channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(post_channel);
        }

        String comment_channel_name = context.getResources().getString(R.string.notification_channel_comment_name);
        String comment_channel_id = context.getResources().getString(R.string.notification_channel_id_comment);
        if (notificationManager.getNotificationChannel(comment_channel_id) == null) {
            NotificationChannel comment_channel = new NotificationChannel(comment_channel_id, comment_channel_name, NotificationManager.IMPORTANCE_HIGH);
            comment_channel.setShowBadge(true);
            comment_channel.enableVibration(true);
            comment_channel.enableLights(true);
            comment_channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(comment_channel);
        }

        String chat_channel_name = context.getResources().getString(R.string.notification_channel_chat_name);
        String chat_channel_id = context.getResources().getString(R.string.notification_channel_id_chat);
        if (notificationManager.getNotificationChannel(chat_channel_id) == null) {
            NotificationChannel chat_channel = new NotificationChannel(chat_channel_id, chat_channel_name, NotificationManager.IMPORTANCE_HIGH);
            chat_channel.setShowBadge(true);
            chat_channel.enableVibration(true);
            chat_channel.enableLights(true);
            chat_channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(chat_channel);
        }

        String distrub_channel_name = context.getResources().getString(R.string.notification_channel_distrub_name);
        String distrub_channel_id = context.getResources().getString(R.string.notification_channel_id_distrub);
        if (notificationManager.getNotificationChannel(distrub_channel_id) == null) {
            // Its silence is what makes quiet-hours delivery quiet on Android O and later, where
            // the channel rather than the Notification's fields decides sound and vibration.
            NotificationChannel disturb_channel = new NotificationChannel(distrub_channel_id, distrub_channel_name, NotificationManager.IMPORTANCE_LOW);
            disturb_channel.setShowBadge(true);
            disturb_channel.enableVibration(false);
            disturb_channel.setSound(null, null);
            disturb_channel.enableLights(true);
            disturb_channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(disturb_channel);
        }

    }

    /**
     * Only applies when the repeating do-not-disturb setting is on. The current time and the start
     * and end times are all moved to one fixed calendar day, so only time of day is compared;
     * start and end are cut to whole minutes, while the current time keeps its seconds.
     */
    private boolean isSilentMode(AppSettings settings) {
        boolean result = false;

        if (settings.isNoDisturbRepeat()) {
            AppLog.debug(TAG, "isSilentMode - isSilentMode is TRUE");

            long now = System.currentTimeMillis();
            Calendar curr = Calendar.getInstance();
            curr.setTimeInMillis(now);
            curr.set(2015, 2, 2);
            long d0 = curr.getTimeInMillis();

            curr.setTimeInMillis(settings.getNoDisturbStart());
            curr.set(2015, 2, 2);
            curr.set(Calendar.SECOND, 0);
            curr.set(Calendar.MILLISECOND, 0);
            long startTime = curr.getTimeInMillis();

            curr.setTimeInMillis(settings.getNoDisturbEnd());
            curr.set(2015, 2, 2);
            curr.set(Calendar.SECOND, 0);
            curr.set(Calendar.MILLISECOND, 0);
            long endTime = curr.getTimeInMillis();

            // endLimit is the end minute plus one. Example: an end of 07:00 keeps 07:00:30 inside
            // the window, and quiet ends at 07:01:00.
            curr.add(Calendar.MINUTE, 1); // NOTE: 방해금지모드의 종료시점에 1분을 더해준다
            long endLimit = curr.getTimeInMillis();

            // A start later than the end means the window crosses midnight. Example: start 22:00
            // and end 07:00 make 23:00 and 06:00 quiet and 12:00 not. With start 09:00 and end
            // 18:00, quiet time runs from just after 09:00 to 18:01; exactly 09:00:00.000 is not
            // quiet, because the test is strict.
            if (startTime > endTime) {
                if ((d0 < startTime) && (d0 >= endLimit)) {
                    result = false;
                } else {
                    result = true;
                }
            } else {
                if ((d0 > startTime) && (d0 < endLimit)) {
                    result = true;
                } else {
                    result = false;
                }
            }
        }

        return result;
    }

    /**
     * Only noti and channel are read here.
     */
    private void applyNotificationEffect(Notification noti, int notificationType, int id, ChannelInfo channel) {
        final AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        AppSettings settings = AppSettings.getInstance(context);

        // NOOP: 알림을 위한 소리가 켜져있지 않다면, 소리를 끈다.
        if (isSilentMode(settings)) {
            // Quiet hours override everything below: lights only and no sound, whatever the ringer
            // or the user's sound settings.
            noti.defaults = Notification.DEFAULT_LIGHTS;
            noti.sound = null;
        } else if (!settings.isNotifySound()) {
            // With the global sound switch off the notification keeps only what its builder set.
            return;
        } else {
            switch (audio.getRingerMode()) {
                case AudioManager.RINGER_MODE_SILENT:
                    // A silent ringer replaces every default with lights only, dropping vibration
                    // even when it is enabled in the app.
                    noti.defaults = Notification.DEFAULT_LIGHTS;
                    break;

                case AudioManager.RINGER_MODE_VIBRATE:
                    if (settings.isNotifyVibrate()) {
                        noti.defaults |= Notification.DEFAULT_VIBRATE;
                        noti.defaults |= Notification.DEFAULT_LIGHTS;
                    }
                    break;

                case AudioManager.RINGER_MODE_NORMAL:
                    // Sound is set on the Notification only up to Android N_MR1; from O on, the
                    // channel decides it. A group ringtone wins over the global one, and the
                    // stored text "null" means the user picked no sound.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                        String ringtone = settings.getRingtone();
                        if (channel != null && !TextUtils.isEmpty(channel.ringtone)) {
                            if (!channel.getRingtone().equals("null")) {
                                noti.sound = Uri.parse(getNotificationSound(channel.getRingtone()));
                            }
                        } else {
                            if (!ringtone.equals("null")) {
                                noti.sound = Uri.parse(getNotificationSound(ringtone));
                            } else {
                                if (AppLog.fileLogEnabled) {
                                    AppLog.debug(TAG, "setNotificationEffect - sound is NULL");
                                }
                            }
                        }
                    }

                    noti.defaults |= Notification.DEFAULT_LIGHTS;
                    if (settings.isNotifyVibrate()) {
                        noti.defaults |= Notification.DEFAULT_VIBRATE;
                    }
                    break;
            }
        }
    }

    /**
     * Draws the whole source, scaled to the system's large-icon size, through a circular clip, so
     * a non-square source is stretched rather than cropped. Example: a 64 by 64 target gives a
     * circle centred at 31.5, 31.5 with radius 32.
     */
    private Bitmap toCircleBitmap(String keyword, Bitmap source) {
        Resources res = context.getResources();

        int width = (int) res.getDimension(android.R.dimen.notification_large_icon_width);
        int height = (int) res.getDimension(android.R.dimen.notification_large_icon_height);

        Bitmap target = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);

        Path clipPath = new Path();
        clipPath.addCircle(
                (float) (width - 1) / 2,
                (float) (height - 1) / 2,
                (float) (Math.min(width, height)) / 2,
                Path.Direction.CCW);

        canvas.clipPath(clipPath);
        canvas.drawBitmap(
                source,
                new Rect(0, 0, source.getWidth(), source.getHeight()),
                new Rect(0, 0, width, height),
                null);

        return target;
    }

    /**
     * With the duplicate option on it returns the counter and then increments it (5, 6, 7, and so
     * on), so every notification stays in the shade. With it off the fixed slot id is returned, so
     * each new notification of a kind replaces the previous one. The cancel methods use the fixed
     * slot ids.
     */
    private int nextNotificationId(int id) {
        if (AppConfig.FeatureFlags.isOptionDuplicationNoti()) {
            // 여러 개의 알림을 표시할 때는 증가하는 아이디를 쓴다
            return notificationCounter++;
        }

        return id;
    }

    /**
     * Gates, in order: chat enabled for the device, global sound plus preview, and for group rooms
     * (room type 10 with a group id) the group's push and chat alarms. In direct rooms channel
     * stays null, so the global ringtone applies.
     */
    public void putChatNotification(ChatMessage chat) {
        if (!AppConfig.DeviceInfo.isChatEnabled()) {
            AppLog.warn(TAG, "putChatNotification - [NAVER GET HERE] Chatt is disabled !!!");
            return;
        }

        AppSettings settings = AppSettings.getInstance(context);
        if (!(settings.isNotifySound() && settings.isNotifyPreview())) {
            AppLog.warn(TAG, "putChatNotification - global alarm is disabled !!!");
            return;
        }

        // 그룹 채팅방이면 그룹별 알림 세팅을 확인한다.
        ChannelInfo channel = null;
        ChatRoom room = dataStore.findChatRoom(chat.topic);
        if (room != null && room.type == 10) {
            GroupSummary roomGroup = room.getGroup();
            if (roomGroup != null && !TextUtils.isEmpty(roomGroup.groupId)) {
                channel = settings.getChannel(roomGroup.groupId);
                if (!channel.isPushAlarmOn() || !channel.isChatAlarmOn()) {
                    AppLog.warn(TAG, "putChatNotification - group alarm is disabled, groupId=[" + channel.groupId + "]");
                    return;
                }
            }
        }

        try {
            // The sender's thumbnail URL keys both the pool and the download.
            Bitmap bitmap = bitmapCache.getBitmap(chat.senderThumbUrl);
            if (bitmap == null) {
                bitmap = downloadBitmap(chat.senderThumbUrl);
            }
            enqueue(ID_CHAT, new ChatNotificationTask(ID_CHAT, chat, bitmap, channel));
        } catch (Exception e) {
            AppLog.error(TAG, "putChatNotification - Exception=" + e.getMessage(), e);
            enqueue(ID_CHAT, new ChatNotificationTask(ID_CHAT, chat, null, channel));
        }
    }

    /**
     * Counts of 99 or more return without rescheduling; smaller counts, for example 5, push
     * clearBadgeRunnable to one second from now.
     */
    public void onBadgeCountChanged(int newCount) {
        if (99 <= newCount) {
            return;
        }

        scheduleFlush();
    }

    /**
     * Cancels any pending clearBadgeRunnable so it cannot run after the reset, stores 0 as the
     * badge number, and broadcasts 0.
     */
    public void clearBadge(Context context) {
        mainHandler.removeCallbacks(clearBadgeRunnable);
        UserSettings settings = UserSettings.getInstance(context);
        SharedPreferences.Editor editor = settings.openEditor();
        settings.setBadgeNumber(editor, 0);
        settings.commitEditor(editor);

        sendBadgeCount(context, 0);
    }

    /**
     * Launchers that listen for this broadcast action read the package, the launcher activity
     * class and the count. The package name and class come from the application context, while the
     * broadcast goes out through the context passed in.
     */
    public void sendBadgeCount(Context context, int badgeCount) {
        mainHandler.removeCallbacks(clearBadgeRunnable);

        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count_package_name", this.context.getPackageName());
        intent.putExtra("badge_count_class_name", getLauncherActivityName(this.context));
        // 앱 아이콘에 표시될 배지의 값을 지정
        intent.putExtra("badge_count", badgeCount);
        context.sendBroadcast(intent);
    }

    /**
     * Returns the first launcher activity the package manager lists for this package, or an empty
     * string when none resolves.
     */
    String getLauncherActivityName(Context ctx) {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setPackage(ctx.getPackageName());
        PackageManager pack = ctx.getPackageManager();
        List<ResolveInfo> apps = pack.queryIntentActivities(mainIntent, 0);
        if (null != apps && apps.size() > 0) {
            return apps.get(0).activityInfo.name;
        }

        return "";
    }

    /**
     * Same gate and thumbnail steps as putPollNotification, queued in the alert slot with no group
     * settings.
     */
    public void putAlertNotification(NotificationItem alert) {
        AppSettings settings = AppSettings.getInstance(context);
        if (!settings.isNotifySound()) {
            AppLog.warn(TAG, "putAlertNotifaction - global alarm is disabled !!!");
            return;
        }

        try {
            Bitmap bitmap = bitmapCache.getBitmap(alert.channelName);
            if (bitmap == null) {
                bitmap = downloadBitmap(alert.channelName);
            }
            enqueue(ID_ALERT, new PostNotificationTask(ID_ALERT, alert, bitmap, null));
        } catch (Exception e) {
            AppLog.error(TAG, "putChatNotification - Exception=" + e.getMessage(), e);
            enqueue(ID_ALERT, new PostNotificationTask(ID_ALERT, alert, null, null));
        }
    }

    /**
     * Feed types 1, 2 and 15 compare Feed.feedId and type 3 compares FeedComment.feedId; a
     * match removes ID_FEED.
     */
    public void cancelFeedNotification(String feedId) {
        if (TextUtils.isEmpty(feedId)) {
            return;
        }

        // The feed slot keeps only the newest queued feed task, so an earlier feed with this id is
        // not matched once a later one was queued.
        PostNotificationTask notice = (PostNotificationTask) pendingNotifications.get(ID_FEED);
        if (notice != null && notice.notice != null) {
            if (notice.notice.notificationType == 1 || notice.notice.notificationType == 2 ||
                    notice.notice.notificationType == 15 ) {
                Feed payload = (Feed) notice.notice.content;
                if (payload != null && feedId.equals(payload.feedId)) {
                    NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    mgr.cancel(ID_FEED);
                }

            } else if (notice.notice.notificationType == 3) {
                FeedComment payload = (FeedComment) notice.notice.content;
                if (payload != null && feedId.equals(payload.feedId)) {
                    NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    mgr.cancel(ID_FEED);
                }
            }
        }
    }

    /**
     * Removes every notification this app has shown, including those with counter ids;
     * pendingNotifications is left as it is.
     */
    public void cancelAllNotifications() {
        NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mgr.cancelAll();
    }

    public void cancelChatNotification(String topic) {
        if (TextUtils.isEmpty(topic)) {
            return;
        }

        // The task in the chat slot must match the topic; only the fixed ID_CHAT notification is
        // then cancelled.
        ChatNotificationTask notice = (ChatNotificationTask) pendingNotifications.get(ID_CHAT);
        if (notice != null && topic.equals(notice.chat.topic)) {
            NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mgr.cancel(ID_CHAT);
            if (AppLog.fileLogEnabled) {
                AppLog.debug(TAG, "cancelChatNotification - topic=" + topic);
            }
        }
    }

    /**
     * Debounces posting. Any pending flush is removed, the task overwrites whatever sat in its
     * slot, and the flush is posted again one second out. Example: chats queued at 0 s and 0.5 s
     * leave only the second in slot 0, and the flush is set for 1.5 s.
     */
    private void enqueue(int notificationId, NotificationTask task) {
        mainHandler.removeCallbacks(flushRunnable);

        NotificationTask old = (NotificationTask) pendingNotifications.get(notificationId);
        if (old == null) {
            pendingNotifications.put(notificationId, task);
        } else {
            // NOTE: 기존의 노티피케이션을 교체
            pendingNotifications.put(notificationId, task);
        }

        // NOTE: 비동기
        mainHandler.postDelayed(flushRunnable, MAX_HOLD_TIME);
    }
}
