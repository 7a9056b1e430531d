package com.lorsatix.mthink.activity;

import static com.lorsatix.mthink.TestHosts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.BackendServer;
import io.moquette.broker.Server;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.TestHosts;
import com.lorsatix.mthink.common.ChannelHolder;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.mqtt.ChatService;
import com.lorsatix.mthink.notify.payload.ChatMessage;
import com.lorsatix.mthink.notify.payload.PayloadMessageDemuxDecoder;
import com.lorsatix.mthink.store.TTTalkContent;

/** mina types in a room's screen and sends; joon, on a plain MQTT client, hears it. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest {
    private BackendServer server;
    private Server broker;

    @Before
    public void startHosts() throws Exception {
        // the chat payloads carry user ids as numbers
        System.setProperty(BackendServer.USERS_PROPERTY, "src/test/resources/backend/chat-users.json");
        server = TestHosts.startBackend();
        broker = TestHosts.startBroker();
    }

    @After
    public void stopHosts() {
        broker.stopServer();
        server.stop();
        System.clearProperty(BackendServer.USERS_PROPERTY);
    }

    @Test
    public void typedMessageIsStoredAndPublishedAndAnEmptyOneIsNot() throws Exception {
        // sign in, then the next start signs in with the stored credentials and connects chat
        ChatService chat = TestHosts.signInWithChat("mina", "mina-pass1");
        Context context = TTTalkApplication.appContext;

        TTTalkContent.ChatRoom room = TestHosts.makeRoom(context, 20);
        room.insert(context);
        chat.subscribe();

        MqttClient joon = new MqttClient(TTTalkApplication.getFeatureConfig().getMqttServerUrl(), "joon-device", new MemoryPersistence());
        // Synchronized because Paho's callback thread writes while the test thread reads.
        List<ChatMessage> heard = Collections.synchronizedList(new ArrayList<>());
        PayloadMessageDemuxDecoder decoder = new PayloadMessageDemuxDecoder();
        joon.connect();
        // the room also carries read notices; joon keeps the chat messages
        joon.subscribe(room.topic, 1, (topic, message) -> {
            Object decoded = decoder.decode(ByteBuffer.wrap(message.getPayload()));
            if (decoded instanceof ChatMessage) heard.add((ChatMessage) decoded);
        });

        ChattActivity screen = TestHosts.openRoom(context, room.topic);

        EditText input = screen.findViewById(R.id.edit_chatt_input);
        input.setText("Rounds start at nine.");
        screen.findViewById(R.id.btn_chatt_send).performClick();
        // Waits until joon has heard at least one chat message; waitFor treats null as not yet.
        waitFor(() -> heard.isEmpty() ? null : heard);
        assertEquals("Rounds start at nine.", heard.get(0).getContents());
        assertEquals(1001, heard.get(0).getSenderId());
        TTTalkContent.ChannelStore store = TTTalkContent.ChannelStore.getInstance();
        // One stored message for the topic proves the send was written locally as well as
        // published.
        assertEquals(1, store.countChatMessages(room.topic));
        assertEquals("", input.getText().toString());

        // blanks only: the screen sends nothing
        Thread.sleep(200);
        // Three spaces only; the expected result is no new stored or published message.
        input.setText("   ");
        screen.findViewById(R.id.btn_chatt_send).performClick();
        Thread.sleep(500);
        // Draining the main looper after the pause makes any posted send work run before the
        // counts are checked, so an unchanged count of 1 means nothing was sent.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, store.countChatMessages(room.topic));
        assertEquals(1, heard.size());

        // a room screen opened again and closed leaves no listener behind in the channel holder
        ActivityController<ChattActivity> again = Robolectric.buildActivity(ChattActivity.class, screen.getIntent()).setup();
        // Teardown starts only after the second screen reports its chat loaded.
        waitFor(() -> again.get().isChatLoaded() ? true : null);
        again.pause().stop().destroy();
        // syncListener is private to ChannelHolder, so it is read by reflection on the holder's
        // shared instance.
        Field sync = ChannelHolder.class.getDeclaredField("syncListener");
        sync.setAccessible(true);
        assertNull(sync.get(ChannelHolder.getInstance(context)));
        joon.disconnect();
    }
}

