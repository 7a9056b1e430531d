/*
 * Drives the chat client through a broker outage from start to finish. A loopback backend and MQTT
 * broker are started, mina signs in, and the watcher service's job connects the chat service. The
 * broker is then stopped, and a text is sent while the client is offline. A broker is started
 * again on the same port, and the saved watchdog intent is replayed into the watcher service. A
 * second MQTT client on the room topic must then receive the pending text. Each runPendingJob call
 * follows the step that schedules that job, so the order of steps matters.
 */
package com.lorsatix.mthink.mqtt.service;

import static com.lorsatix.mthink.TestHosts.runPendingJob;
import static com.lorsatix.mthink.TestHosts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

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
import com.lorsatix.mthink.activity.ChattActivity;
import com.lorsatix.mthink.activity.TTTalkMainSplash;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.mqtt.ChatService;
import com.lorsatix.mthink.notify.payload.ChatMessage;
import com.lorsatix.mthink.notify.payload.PayloadMessageDemuxDecoder;
import com.lorsatix.mthink.store.TTTalkContent;

@RunWith(RobolectricTestRunner.class)
public class MQTTNJobServiceWatcherTest {
    private BackendServer server;
    private Server broker;

    /**
     * broker is null here after the test has stopped it itself. The users property is cleared
     * because BackendServer.start reads it, and it would otherwise point later backends at the
     * chat-users file.
     */
    @After
    public void stopHosts() {
        if (broker != null) broker.stopServer();
        server.stop();
        System.clearProperty(BackendServer.USERS_PROPERTY);
    }

    @Test
    public void reconnectsAfterTheBrokerDropsTheConnection() throws Exception {
        // the chat payloads carry user ids as numbers
        System.setProperty(BackendServer.USERS_PROPERTY, "src/test/resources/backend/chat-users.json");
        server = TestHosts.startBackend();
        broker = TestHosts.startBroker();
        // Captured now so the restarted broker can be bound to the port the app is still
        // configured for.
        String brokerUrl = TTTalkApplication.getFeatureConfig().getMqttServerUrl();
        Application app = RuntimeEnvironment.getApplication();

        TestHosts.signIn("mina", "mina-pass1");
        ShadowDialog.reset();

        ChatService chat = ChatService.getInstance(app);
        MQTTNServiceWatcher.startClient(app);
        runPendingJob(app);
        // waitFor is used as returning the supplier's first non-null value, so the ternary turns
        // the boolean into non-null/null.
        waitFor(() -> chat.isConnected() ? chat : null);

        // a room with joon, open on mina's screen
        TTTalkContent.ChatRoom room = TestHosts.makeRoom(app, 20);
        room.insert(app);
        ChattActivity screen = TestHosts.openRoom(app, room.topic);

        // the broker goes away: the lost connection's reconnect job fails and arms the watchdog
        // with the first back-off
        broker.stopServer();
        // Nulled so stopHosts does not stop the already stopped broker again.
        broker = null;
        // Inverted condition: waits until the client has noticed the lost connection.
        waitFor(() -> chat.isConnected() ? null : chat);
        MQTTNJobServiceWatcher job = runPendingJob(app);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Robolectric does not fire alarms on its own, so the watchdog alarm is kept here and its
        // intent is replayed by hand later.
        ShadowAlarmManager.ScheduledAlarm watchdog = waitFor(alarms::peekNextScheduledAlarm);
        assertTrue(shadowOf(job).getIsJobFinished());
        assertFalse(chat.isConnected());

        // a text sent meanwhile stays pending, and its failed publish asks for the reconnect again
        EditText input = screen.findViewById(R.id.edit_chatt_input);
        input.setText("Back in five minutes.");
        screen.findViewById(R.id.btn_chatt_send).performClick();
        // Runs the job that the send click scheduled, with the activity as context.
        runPendingJob(screen);

        // the broker is back: the watchdog's start goes through the service to a job that connects,
        // and the pending text reaches joon
        broker = startBrokerAt(Uri.parse(brokerUrl).getPort());
        // joon subscribes before the watchdog is replayed, so the resent text cannot arrive before
        // anyone listens.
        MqttClient joon = new MqttClient(brokerUrl, "joon-device", new MemoryPersistence());
        // Synchronized because the Paho callback adds from its own thread while waitFor reads from
        // the test thread.
        List<ChatMessage> heard = Collections.synchronizedList(new ArrayList<>());
        joon.connect();
        joon.subscribe(room.topic, 1, (topic, message) -> {
            Object decoded = new PayloadMessageDemuxDecoder().decode(ByteBuffer.wrap(message.getPayload()));
            // Other payload kinds on the topic are ignored; only decoded chat messages count.
            if (decoded instanceof ChatMessage) heard.add((ChatMessage) decoded);
        });
        Intent fired = shadowOf(watchdog.operation).getSavedIntent();
        assertEquals(MQTTNJobServiceWatcher.ACTION_STAR_WATCHER, fired.getAction());
        // Delivers the fired intent as a fresh start command, with flags 0 and start id 1.
        Robolectric.buildService(MQTTNServiceWatcher.class, fired).create().startCommand(0, 1);
        runPendingJob(app);
        waitFor(() -> chat.isConnected() ? chat : null);
        assertEquals("Back in five minutes.", waitFor(() -> heard.isEmpty() ? null : heard.get(0)).getContents());
        joon.disconnect();
    }

    /**
     * Loopback only, with websocket off; anonymous access lets both the app and joon connect
     * without credentials, and no persistence carries state over from the stopped broker.
     */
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
