/*
 * Runs the MQTT connection watchdog as a scheduled job. onStartJob reads an action string from the
 * job extras and, depending on it, connects, forces a reconnect, disconnects, or arms a retry
 * alarm through the shared ChatService. Retry alarms go through AlarmManager as a PendingIntent
 * that starts MQTTNServiceWatcher with ACTION_STAR_WATCHER. Their delay comes from getWakeupDelay,
 * whose back-off counter is static so it survives across job instances. Each handled path ends the
 * job through endJob, except a connect attempt, which hands this service to a ConnectCallback
 * instead.
 */
package com.lorsatix.mthink.mqtt.service;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.mqtt.ChatService;

@TargetApi(26)
public class MQTTNJobServiceWatcher extends JobService {
    private static final String TAG = "MQTTNJobServiceWatcher";
    static final String ACTION_WATCHDOG_ENABLE = "com.lorsatix.mthink.mqtt.chat.service.MQTTNJobServiceWatcher.ACTION_WATCHDOG_ENABLE";
    static final String ACTION_STAR_WATCHER = "com.lorsatix.mthink.mqtt.chat.service.MQTTNJobServiceWatcher.ACTION_STAR_WATCHER";
    static final String ACTION_STOP_WATCHER = "com.lorsatix.mthink.mqtt.chat.service.MQTTNJobServiceWatcher.ACTION_STOP_WATCHER";
    static final String ACTION_RECONNECT_WATCHER = "com.lorsatix.mthink.mqtt.chat.service.MQTTNJobServiceWatcher.ACTION_RECONNECT_WATCHER";
    /**
     * Extras key under which the caller stores one of the four ACTION_ values; onStartJob reads it
     * with a null default, so a missing key matches no branch.
     */
    static final String KEY_ACTION = "com.lorsatix.mthink.mqtt.chat.service.MQTTNJobServiceWatcher.ACTION";
    /**
     * The request code is part of a PendingIntent's identity, so setWatchdog and cancelWatchdog
     * must both use this value for a cancel to find the alarm that was set.
     */
    private static final int REQUEST_RECONNECT_CODE = 710420;
    /**
     * Static so the back-off position persists between job runs, which may use different service
     * instances; only resetRetryCount returns it to 0.
     */
    private static int retryCount;
    /**
     * Kept from onStartJob so endJob can pass it to jobFinished after onStartJob has returned.
     */
    private JobParameters jobParameters;

    /**
     * Rebuilds the same class, action and request code that setWatchdog uses, cancels any pending
     * alarm for it, then cancels the PendingIntent itself so a stale copy can no longer fire.
     */
    private void cancelWatchdog() {
        AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        if (AppLog.fileLogEnabled) {
            AppLog.warn(TAG, "cancelWatchdog - cancel Watchdog !!!");
        }
        Intent intent = new Intent();
        intent.setClass(this, MQTTNServiceWatcher.class);
        intent.setAction(ACTION_STAR_WATCHER);
        PendingIntent startIntent = PendingIntent.getService(this, REQUEST_RECONNECT_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmMgr.cancel(startIntent);

        startIntent.cancel();
    }

    /**
     * Reports completion with needsReschedule false, so the scheduler does not retry this job; it
     * relies on onStartJob having stored jobParameters first.
     */
    final void endJob() {
        AppLog.warn(TAG, "endJob");
        jobFinished(jobParameters, false);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        AppLog.warn(TAG, "onStartJob");
        this.jobParameters = params;

        String action = jobParameters.getExtras().getString(KEY_ACTION, null);
        AppLog.warn(TAG, "onStartJob action=" + action);
        ChatService chatService = ChatService.getInstance(this);
        if (ACTION_STAR_WATCHER.equals(action)) {
            AppLog.warn(TAG, "onStartCommand - [ACTION_START] start connect");
            // Without stored credentials no connection is attempted and no alarm is set, so the
            // watchdog chain stops here.
            if (!AppConfig.DeviceInfo.hasCredentials()) {
                AppLog.warn(TAG, "onStartCommand - [ACTION_START] isLogin FALSE, Please login !!!");
                endJob();
                return false;
            }
            try {
                if (!chatService.isConnected()) {
                    AppLog.warn(TAG, "onStartCommand - [ACTION_START] start connect - isConnected FALSE");
                    // The job is not ended on this path: onStartJob returns true, keeping it open,
                    // and the ConnectCallback receives this service, through which endJob can be
                    // reached.
                    chatService.connect(new ConnectCallback(this));
                } else {
                    AppLog.warn(TAG, "onStartCommand [ACTION_START] - connect is already connected");
                    endJob();
                }
            } catch (Exception e) {
                AppLog.error(TAG, "onStartCommand [ACTION_START] - Exception=" + e.getMessage(), e);
                // A failed connect attempt advances the back-off counter and arms the next retry
                // alarm before ending the job.
                setWatchdog(getWakeupDelay(false));
                endJob();
            }
        } else if (ACTION_RECONNECT_WATCHER.equals(action)) {
            if (!AppConfig.DeviceInfo.hasCredentials()) {
                AppLog.warn(TAG, "onStartCommand - [ACTION_RECONNECT] isLogin FALSE, Please login !!!");
                endJob();
                return false;
            }
            try {
                if (!chatService.isConnected()) {
                    AppLog.warn(TAG, "onStartCommand - [ACTION_RECONNECT] start connect - isConnected FALSE");
                    chatService.connect(new ConnectCallback(this));
                } else {
                    if (chatService.isConnected()) {
                        AppLog.warn(TAG, "onStartCommand [ACTION_RECONNECT] - start reconnect - isConnected TRUE");
                        // Forces a reconnect by dropping the live connection and scheduling a
                        // start alarm after the current back-off delay, so the alarm restarts the
                        // connection.
                        chatService.disconnect();
                        setWatchdog(getWakeupDelay(false));
                    } else {
                        AppLog.warn(TAG, "onStartCommand [ACTION_RECONNECT] - skipping - isConnected FALSE");
                    }
                    endJob();
                }
            } catch (Exception e) {
                AppLog.error(TAG, "onStartCommand [ACTION_RECONNECT] - Exception=" + e.getMessage(), e);
                setWatchdog(getWakeupDelay(false));
                endJob();
            }
        } else if (ACTION_STOP_WATCHER.equals(action)) {
            AppLog.warn(TAG, "onStartCommand - [ACTION_STOP] stop connect");
            if (chatService.isConnected()) {
                AppLog.warn(TAG, "onStartCommand - [ACTION_STOP] stop connect - isConnected TRUE");
                try {
                    chatService.disconnect();
                    // After a successful disconnect, pending start alarms are removed so the
                    // watchdog does not reconnect.
                    cancelWatchdog();
                    endJob();
                } catch (Exception e) {
                    AppLog.error(TAG, "onStartCommand [ACTION_STOP] - Exception=" + e.getMessage(), e);
                    endJob();
                }
            } else {
                cancelWatchdog();
                endJob();
            }
        } else if (ACTION_WATCHDOG_ENABLE.equals(action)) {
            AppLog.warn(TAG, "onStartCommand - [ACTION_WATCHDOG] set watchdog !!!");
            if (!AppConfig.DeviceInfo.hasCredentials()) {
                AppLog.warn(TAG, "onStartCommand - [ACTION_START] isLogin FALSE, Please login !!!");
                endJob();
                return false;
            }

            // Arms an alarm only when not connected; while a connect is in progress the fixed 5 s
            // delay is used without advancing retryCount.
            if (!chatService.isConnected()) {
                setWatchdog(getWakeupDelay(chatService.isConnecting()));
            }
            endJob();
        }

        // True tells the scheduler that work may continue past this call; paths that already
        // called endJob have finished it.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        AppLog.warn(TAG, "onStopJob");
        return false;
    }

    /**
     * Restarts the back-off so the next getWakeupDelay(false) call returns 5 s.
     */
    static void resetRetryCount() {
        retryCount = 0;
    }

    /**
     * Increments retryCount, then maps it to a delay: counts 1–10 give 5 s, 11–15 give 30 s, 16–20
     * give 1 min, 21 gives 10 min and 22–25 give 30 min. On the 26th call the counter is set to 15
     * and 5 s is returned, so the next call reaches 16 and gets 1 min.
     */
    long getWakeupDelay(boolean isConnecting) {
        long delayTime = 5 * 1000; //5 sec

        if (isConnecting) {
            AppLog.warn(TAG, "getTimeWakeup - isConnecting TRUE, Delay Time 5 sec");
            return delayTime;
        }

        retryCount++;
        if (retryCount <= 10) {
            //5 sec(10)
        } else if (retryCount <= 15) {
            //30 sec(5)
            delayTime = (30 * 1000); //30 sec
        } else if (retryCount <= 20) {
            //1 min(5)
            delayTime = (60 * 1000); //1 min
        } else if (retryCount <= 21) {
            // 10 min(1)
            delayTime = (60 * 1000 * 10); //10 min
        } else if (retryCount <= 25) {
            // 30 min(4)
            delayTime = (60 * 1000 * 30); //30 min
        } else {
            // back to the 30 sec stage, this round keeps 5 sec
            retryCount = 15;
        }
        if (AppLog.fileLogEnabled) {
            AppLog.warn(TAG, "getTimeWakeup - mRetryCount=" + retryCount + ", delayTime=" + delayTime);
        }

        return delayTime;
    }

    void setWatchdog(long delayTime) {
        AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        PendingIntent startIntent = buildPendingIntent(this, ACTION_STAR_WATCHER, true);

        // The deadline is relative to elapsedRealtime, matching ELAPSED_REALTIME_WAKEUP, so it
        // counts time spent asleep and wakes the device; set() may deliver it later than this.
        long timeWakeup = SystemClock.elapsedRealtime() + delayTime;
        if (AppLog.fileLogEnabled) {
            AppLog.warn(TAG, "setWatchdog - set Watchdog, delay=" + delayTime);
        }

        // Because the PendingIntent has the same intent and request code each time, a new call
        // replaces any earlier alarm rather than adding a second one.
        alarmMgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, timeWakeup, startIntent);
    }

    /**
     * Always returns a service PendingIntent for MQTTNServiceWatcher under REQUEST_RECONNECT_CODE,
     * so with ACTION_STAR_WATCHER it matches what cancelWatchdog cancels.
     */
    private PendingIntent buildPendingIntent(Context context, String action, boolean isService) {
        Intent i = new Intent();
        i.setClass(context, MQTTNServiceWatcher.class);
        i.setAction(action);
        return PendingIntent.getService(context, REQUEST_RECONNECT_CODE, i, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
