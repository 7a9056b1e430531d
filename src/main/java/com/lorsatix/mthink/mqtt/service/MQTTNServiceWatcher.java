package com.lorsatix.mthink.mqtt.service;

import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PersistableBundle;

import com.lorsatix.mthink.logging.AppLog;

/**
 * Starts, stops and reconnects the chat client: each call hands its action to
 * MQTTNJobServiceWatcher as a job. The watchdog alarm of the job service comes back here with the
 * start action and is handed on the same way.
 */
public class MQTTNServiceWatcher extends Service {
    private static final String TAG = "MQTTNServiceWatcher";
    /** One job id per action, so a pending stop is not replaced by a start and the other way round. */
    private static final int JOB_ID_START = 710421;
    private static final int JOB_ID_STOP = 710422;
    private static final int JOB_ID_RECONNECT = 710423;
    private static final int JOB_ID_WATCHDOG = 710424;

    /** Connects the chat client unless it is connected; a failure is retried with the back-off. */
    public static void startClient(Context context) {
        scheduleJob(context, MQTTNJobServiceWatcher.ACTION_STAR_WATCHER);
    }

    /** Disconnects the chat client and cancels the watchdog. */
    public static void stopClient(Context context) {
        scheduleJob(context, MQTTNJobServiceWatcher.ACTION_STOP_WATCHER);
    }

    /** Connects a disconnected client, or drops a live connection and connects again later. */
    public static void reconnectClient(Context context) {
        scheduleJob(context, MQTTNJobServiceWatcher.ACTION_RECONNECT_WATCHER);
    }

    /** Arms the watchdog while the client is not connected. */
    public static void publishFeedback(Context context) {
        scheduleJob(context, MQTTNJobServiceWatcher.ACTION_WATCHDOG_ENABLE);
    }

    static void scheduleJob(Context context, String action) {
        int jobId;
        if (MQTTNJobServiceWatcher.ACTION_STOP_WATCHER.equals(action)) {
            jobId = JOB_ID_STOP;
        } else if (MQTTNJobServiceWatcher.ACTION_RECONNECT_WATCHER.equals(action)) {
            jobId = JOB_ID_RECONNECT;
        } else if (MQTTNJobServiceWatcher.ACTION_WATCHDOG_ENABLE.equals(action)) {
            jobId = JOB_ID_WATCHDOG;
        } else {
            jobId = JOB_ID_START;
        }
        PersistableBundle extras = new PersistableBundle();
        extras.putString(MQTTNJobServiceWatcher.KEY_ACTION, action);
        JobInfo job = new JobInfo.Builder(jobId, new ComponentName(context, MQTTNJobServiceWatcher.class))
                .setExtras(extras)
                .setOverrideDeadline(0)
                .build();
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler.schedule(job) != JobScheduler.RESULT_SUCCESS) {
            AppLog.warn(TAG, "scheduleJob - failed, action=" + action);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null) {
            AppLog.warn(TAG, "onStartCommand action=" + intent.getAction());
            scheduleJob(this, intent.getAction());
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
