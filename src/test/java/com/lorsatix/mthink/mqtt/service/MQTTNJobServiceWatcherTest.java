package com.lorsatix.mthink.mqtt.service;

import static com.lorsatix.mthink.TestHosts.shownDialog;
import static com.lorsatix.mthink.TestHosts.submitLogin;
import static com.lorsatix.mthink.TestHosts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Properties;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import io.moquette.broker.Server;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.TestHosts;
import com.lorsatix.mthink.activity.TTTalkMainSplash;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.mqtt.ChatService;

@RunWith(RobolectricTestRunner.class)
public class MQTTNJobServiceWatcherTest {
    private BackendServer server;
    private Server broker;

    @After
    public void stopHosts() {
        if (broker != null) broker.stopServer();
        server.stop();
    }

    @Test
    public void reconnectsAfterTheBrokerDropsTheConnection() throws Exception {
        server = TestHosts.startBackend();
        broker = TestHosts.startBroker();
        String brokerUrl = TTTalkApplication.getFeatureConfig().getAppKey();
        Application app = RuntimeEnvironment.getApplication();

        TTTalkMainSplash splash = Robolectric.buildActivity(TTTalkMainSplash.class).setup().get();
        splash.findViewById(R.id.btn_agree).performClick();
        submitLogin(waitFor(() -> shownDialog(d -> d.findViewById(R.id.edit_user_id) != null)), "mina", "mina-pass1");
        waitFor(() -> shadowOf(splash).peekNextStartedActivity());
        ShadowDialog.reset();

        ChatService chat = ChatService.getInstance(app);
        MQTTNServiceWatcher.startClient(app);
        runPendingJob(app);
        waitFor(() -> chat.isConnected() ? chat : null);

        // the broker goes away: the reconnect job fails and arms the watchdog with the first back-off
        broker.stopServer();
        broker = null;
        waitFor(() -> chat.isConnected() ? null : chat);
        MQTTNServiceWatcher.reconnectClient(app);
        MQTTNJobServiceWatcher job = runPendingJob(app);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm watchdog = waitFor(alarms::peekNextScheduledAlarm);
        assertTrue(shadowOf(job).getIsJobFinished());
        assertFalse(chat.isConnected());

        // the broker is back: the watchdog's start goes through the service to a job that connects
        broker = startBrokerAt(Uri.parse(brokerUrl).getPort());
        Intent fired = shadowOf(watchdog.operation).getSavedIntent();
        assertEquals(MQTTNJobServiceWatcher.ACTION_STAR_WATCHER, fired.getAction());
        Robolectric.buildService(MQTTNServiceWatcher.class, fired).create().startCommand(0, 1);
        runPendingJob(app);
        waitFor(() -> chat.isConnected() ? chat : null);
    }

    /** Runs the job the app scheduled, as the system would, and returns its service. */
    private static MQTTNJobServiceWatcher runPendingJob(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo info = waitFor(() -> scheduler.getAllPendingJobs().isEmpty() ? null : scheduler.getAllPendingJobs().get(0));
        scheduler.cancel(info.getId());
        MQTTNJobServiceWatcher job = Robolectric.buildService(MQTTNJobServiceWatcher.class).create().get();
        job.onStartJob(new JobParameters(null, null, info.getId(), info.getExtras(), null, null, 0,
                false, false, false, null, null, null));
        waitFor(() -> shadowOf(job).getIsJobFinished() ? job : null);
        return job;
    }

    private static Server startBrokerAt(int port) throws Exception {
        Properties config = new Properties();
        config.setProperty("host", "127.0.0.1");
        config.setProperty("port", Integer.toString(port));
        config.setProperty("websocket_port", "disabled");
        config.setProperty("allow_anonymous", "true");
        config.setProperty("persistence_enabled", "false");
        Server restarted = new Server();
        restarted.startServer(config);
        return restarted;
    }
}
