/*
 * Robolectric test of two-way chat in one room over a local broker. The app, signed in as mina,
 * sends two text messages that a plain Paho client decodes in order. The Paho client then
 * publishes two replies, which the app stores in the room after mina's messages. Before each test
 * the backend loads chat-users.json and the backend and broker start; afterwards both stop and the
 * property is cleared.
 */
package com.lorsatix.mthink.mqtt;

import static com.lorsatix.mthink.TestHosts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import backend.BackendServer;
import io.moquette.broker.Server;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.TestHosts;
import com.lorsatix.mthink.notify.payload.ChatMessage;
import com.lorsatix.mthink.notify.payload.PayloadMessageDemuxDecoder;
import com.lorsatix.mthink.notify.payload.PayloadMessageDemuxEncoder;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.util.TaskExecutor;

/** Two members of one room talk over the broker: mina in the app, joon on a plain MQTT client. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomTest {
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
        // Cleared only after the hosts stop, so the users file cannot reach other tests.
        System.clearProperty(BackendServer.USERS_PROPERTY);
    }

    @Test
    public void messagesGoBothWaysInOrder() throws Exception {
        // sign in, then the next start signs in with the stored credentials and connects chat
        ChatService chat = TestHosts.signInWithChat("mina", "mina-pass1");
        Context context = TTTalkApplication.appContext;

        // mina makes a room with joon; the app keeps it and listens on its topic
        TTTalkContent.ChatRoom room = TestHosts.makeRoom(context, 20);
        room.insert(context);
        chat.subscribe();

        // joon's client on the same broker
        MqttClient joon = new MqttClient(TTTalkApplication.getFeatureConfig().getMqttServerUrl(), "joon-device", new MemoryPersistence());
        // The Paho callback runs on the client's thread, so the list is synchronized.
        List<ChatMessage> heard = Collections.synchronizedList(new ArrayList<>());
        PayloadMessageDemuxDecoder decoder = new PayloadMessageDemuxDecoder();
        joon.connect();
        // Each payload is decoded at QoS 1 with the app's demux decoder into a ChatMessage.
        joon.subscribe(room.topic, 1, (topic, message) -> heard.add((ChatMessage) decoder.decode(ByteBuffer.wrap(message.getPayload()))));

        for (String text : Arrays.asList("Are you on the ward?", "Bring the chart, please.")) {
            TTTalkContent.ChatTextMessage message = new TTTalkContent.ChatTextMessage();
            message.topic = room.topic;
            // Each message key comes from createMessageKey with mina's numeric id, 1001.
            message.messageId = TaskExecutor.createMessageKey("1001");
            message.senderId = "1001";
            message.contentType = 1;
            message.msgType = 1;
            message.msgTime = System.currentTimeMillis();
            message.setContentText(text);
            message.setUserIds(new HashSet<>(Arrays.asList("1002")));
            // Stored locally before sending, so the room count of 4 below includes these two.
            message.insert(context);
            chat.sendMessage(context, "1001", message, null);
        }
        // Waits for at least two; arrival order must match send order.
        waitFor(() -> heard.size() >= 2 ? heard : null);
        assertEquals("Are you on the ward?", heard.get(0).getContents());
        assertEquals("Bring the chart, please.", heard.get(1).getContents());
        // The decoded sender id is a number, so it compares as the int 1001, not the string used
        // above.
        assertEquals(1001, heard.get(1).getSenderId());

        // joon answers twice; the app stores both in the room, after mina's
        PayloadMessageDemuxEncoder encoder = new PayloadMessageDemuxEncoder();
        long time = System.currentTimeMillis();
        for (String text : Arrays.asList("On my way.", "Chart is with me.")) {
            // Each reply is 10 ms after the one before, so the two get distinct, ordered times:
            // time+10, then time+20.
            time += 10;
            // The encoder turns a TEXT ChatMessage into bytes, published at QoS 1 and not
            // retained.
            joon.publish(room.topic, encoder.encode(new ChatMessage(ChatMessage.ContentsType.TEXT, time, 1002,
                    TaskExecutor.createMessageKey("1002"), new String[] {"1001"}, text)), 1, false);
        }
        TTTalkContent.ChannelStore store = TTTalkContent.ChannelStore.getInstance();
        // Four stored messages: mina's two and joon's two.
        waitFor(() -> store.countChatMessages(room.topic) == 4 ? room : null);
        ArrayList<TTTalkContent.ChatMessage> shown = new ArrayList<>();
        // With the arguments 1 and 4 the list holds all four, with joon's replies at indexes 2 and
        // 3 in send order.
        store.loadChattMessages(shown, room.topic, 1, 4);
        assertEquals("Chart is with me.", shown.get(3).getSummary());
        assertEquals("On my way.", shown.get(2).getSummary());
        assertEquals("1002", shown.get(3).senderId);
        // A received message is stored as unread.
        assertFalse(shown.get(3).read);
        joon.disconnect();
    }
}
