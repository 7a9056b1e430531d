package com.lorsatix.mthink.activity;

import static com.lorsatix.mthink.TestHosts.containsText;
import static com.lorsatix.mthink.TestHosts.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.BackendServer;
import io.moquette.broker.Server;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.TestHosts;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.mqtt.ChatService;
import com.lorsatix.mthink.notify.payload.ChatMessage;
import com.lorsatix.mthink.notify.payload.PayloadMessageDemuxDecoder;
import com.lorsatix.mthink.notify.payload.PayloadMessageDemuxEncoder;
import com.lorsatix.mthink.notify.payload.PayloadReadMessage;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.util.TaskExecutor;

/** mina opens the bot's room; the bot (user 1009) is played by a plain MQTT client. */
@RunWith(RobolectricTestRunner.class)
public class ChatbotTest {
    private static final String MENU = "{\"menuName\":\"Ward help\",\"menuType\":1,\"subMenu\":["
            + "{\"menuName\":\"Visiting hours\",\"menuType\":2,\"message\":\"When are visiting hours?\"},"
            + "{\"menuName\":\"Parking\",\"menuType\":2,\"message\":\"Where do I park?\"}]}";

    private BackendServer server;
    private Server broker;

    @Before
    public void startHosts() throws Exception {
        System.setProperty(BackendServer.USERS_PROPERTY, "src/test/resources/backend/chatbot-users.json");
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
    public void menuLeadsToTheBotsAnswer() throws Exception {
        // sign in, then the next start signs in with the stored credentials and connects chat
        ChatService chat = TestHosts.signInWithChat("mina", "mina-pass1");

        MqttClient bot = new MqttClient(TTTalkApplication.getFeatureConfig().getAppKey(), "bot-device", new MemoryPersistence());
        List<ChatMessage> heard = Collections.synchronizedList(new ArrayList<>());
        List<String> topics = Collections.synchronizedList(new ArrayList<>());
        PayloadMessageDemuxDecoder decoder = new PayloadMessageDemuxDecoder();
        bot.connect();
        bot.subscribe("chat/+", 1, (topic, message) -> {
            Object decoded = decoder.decode(ByteBuffer.wrap(message.getPayload()));
            if (decoded instanceof ChatMessage && ((ChatMessage) decoded).getSenderId() == 1001) {
                topics.add(topic);
                heard.add((ChatMessage) decoded);
            }
        });

        // the room opens without a topic: the app asks the server for the bot's room and greets the bot
        ChattbotActivity room = Robolectric.buildActivity(ChattbotActivity.class).setup().get();
        waitFor(() -> heard.isEmpty() ? null : heard);
        assertEquals(room.getString(R.string.chattbot_welcome), heard.get(0).getContents());
        String topic = topics.get(0);
        assertEquals(topic, room.chatRoom.topic);
        answer(bot, topic, MENU);

        // the bot's row offers its top menu, which opens under the chat
        View menuButton = waitFor(() -> findText(room.chatListView, "Ward help"));
        menuButton.performClick();
        View menuList = room.findViewById(R.id.list_bot_menu);
        assertEquals(View.VISIBLE, menuList.getVisibility());
        waitFor(() -> findText(menuList, "Ward help"));
        rowOf(menuList, "Ward help").performClick();
        // a sub menu shows its items and a way back
        waitFor(() -> findText(menuList, "Visiting hours"));
        waitFor(() -> findText(menuList, "Parking"));
        waitFor(() -> findText(menuList, "이전"));

        // a message item shows its message; sent, the bot answers it
        rowOf(menuList, "Visiting hours").performClick();
        assertEquals("When are visiting hours?", ShadowToast.getTextOfLatestToast());
        room.messageEdit.setText("When are visiting hours?");
        room.findViewById(R.id.btn_chatt_send).performClick();
        waitFor(() -> heard.size() >= 2 ? heard : null);
        assertEquals("When are visiting hours?", heard.get(1).getContents());
        answer(bot, topic, "Visiting hours are 2 to 8 pm.");
        waitFor(() -> containsText(room.chatListView, "Visiting hours are 2 to 8 pm.") ? room : null);

        // the bot enters the room: mina's question shows it read by one, as the room screen does
        ChatMessage question = heard.get(1);
        bot.publish(topic, new PayloadMessageDemuxEncoder().encode(
                new PayloadReadMessage("bot-device", 1009, "bot-device", question.getTimestamp() - 10000)), 1, false);
        TTTalkContent.ChatMessage row = room.getChattById(question.getMessageId());
        waitFor(() -> row.count == 1 ? row : null);
        View item = room.chattAdapter.getView(room.chatts.indexOf(row), null, room.chatListView);
        assertEquals("1", ((TextView) item.findViewById(R.id.r_read_count_text)).getText().toString());
        // a text row draws no upload bar over its text
        assertEquals(View.GONE, item.findViewById(R.id.upload_progress).getVisibility());
        bot.disconnect();
    }

    private static void answer(MqttClient bot, String topic, String text) throws Exception {
        bot.publish(topic, new PayloadMessageDemuxEncoder().encode(new ChatMessage(ChatMessage.ContentsType.TEXT,
                System.currentTimeMillis(), 1009, TaskExecutor.createMessageKey("1009"), new String[] {"1001"}, text)), 1, false);
    }

    /** The text view under v that shows exactly the text, or null. */
    private static View findText(View v, String text) {
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().equals(text)
                && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The list row holding the text. */
    private static View rowOf(View list, String text) {
        View v = findText(list, text);
        while (v.getParent() != list) v = (View) v.getParent();
        return v;
    }
}
