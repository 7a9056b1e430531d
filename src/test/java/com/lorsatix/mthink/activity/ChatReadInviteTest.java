package com.lorsatix.mthink.activity;

import static com.lorsatix.mthink.TestHosts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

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
import java.util.List;

import backend.BackendServer;
import io.moquette.broker.Server;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.TestHosts;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.mqtt.ChatService;
import com.lorsatix.mthink.notify.payload.AdmissionMessage;
import com.lorsatix.mthink.notify.payload.ChatMessage;
import com.lorsatix.mthink.notify.payload.PayloadMessage;
import com.lorsatix.mthink.notify.payload.PayloadMessageDemuxDecoder;
import com.lorsatix.mthink.notify.payload.PayloadMessageDemuxEncoder;
import com.lorsatix.mthink.notify.payload.PayloadReadMessage;
import com.lorsatix.mthink.notify.payload.ReadHereMessage;
import com.lorsatix.mthink.store.TTTalkContent;

/**
 * In mina's room screen: joon entering the room marks her message read by one member, her other
 * device entering is told she is here, and inviting sora from the member picker adds her to the room.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatReadInviteTest {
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
    public void joonEnteringMarksMinasMessageReadAndSoraIsInvited() throws Exception {
        ChatService chat = TestHosts.signInWithChat("mina", "mina-pass1");
        Context context = TTTalkApplication.appContext;
        TTTalkContent.ChatRoom room = TestHosts.makeRoom(context, 30);
        room.insert(context);
        chat.subscribe();

        MqttClient joon = new MqttClient(TTTalkApplication.getFeatureConfig().getMqttServerUrl(), "joon-device", new MemoryPersistence());
        List<PayloadMessage> heard = Collections.synchronizedList(new ArrayList<>());
        PayloadMessageDemuxDecoder decoder = new PayloadMessageDemuxDecoder();
        joon.connect();
        joon.subscribe(room.topic, 1, (topic, message) -> heard.add(decoder.decode(ByteBuffer.wrap(message.getPayload()))));

        ChattActivity screen = TestHosts.openRoom(context, room.topic);
        // entering, mina's screen tells the room she reads it
        waitFor(() -> first(heard, PayloadReadMessage.class));
        assertEquals(1001, first(heard, PayloadReadMessage.class).getSenderId());

        ((android.widget.EditText) screen.findViewById(R.id.edit_chatt_input)).setText("Chart is on the desk.");
        screen.findViewById(R.id.btn_chatt_send).performClick();
        ChatMessage sent = waitFor(() -> first(heard, ChatMessage.class));
        TTTalkContent.ChatMessage row = waitFor(() -> screen.chattList.size() == 1 && screen.chattList.get(0).msgState == 1 ? screen.chattList.get(0) : null);
        assertEquals("", readCountText(screen, 0));

        // joon enters the room: his client sends the read-enter the app sends on entering
        joon.publish(room.topic, new PayloadMessageDemuxEncoder().encode(
                new PayloadReadMessage("joon", 1002, "joon", sent.getTimestamp() - 10000)), 1, false);
        waitFor(() -> row.count == 1 ? row : null);
        assertEquals("1", readCountText(screen, 0));
        TTTalkContent.ChannelStore store = TTTalkContent.ChannelStore.getInstance();
        assertEquals("1002", store.listReadersOfMessage(room.topic, row.messageId).get(0).userId);

        // mina's other device enters the room: the screen answers that she is here on this one
        joon.publish(room.topic, new PayloadMessageDemuxEncoder().encode(
                new PayloadReadMessage("mina-tablet", 1001, "mina-tablet", 0)), 1, false);
        assertEquals(1001, waitFor(() -> first(heard, ReadHereMessage.class)).getSenderId());

        // mina invites sora through the room's member picker
        screen.findViewById(R.id.drawer_btn_add_member).performClick();
        MemberPickerFragment2 picker = (MemberPickerFragment2) waitFor(() -> screen.navigationController.peek() instanceof MemberPickerFragment2 ? screen.navigationController.peek() : null);
        pickMembers(picker, "1003");
        AdmissionMessage invite = waitFor(() -> first(heard, AdmissionMessage.class));
        assertTrue(invite.getContents().contains("1003"));
        assertEquals(Arrays.asList("1001", "1002", "1003"), server.getChatRooms().membersOf(TTTalkContent.ChatRoom.parseTopic(room.topic)));
        // the room lists its members but mina: joon and sora
        waitFor(() -> screen.chattRoom.getMemberCount() == 2 ? screen : null);
        assertTrue(((TextView) screen.findViewById(R.id.title_title_text)).getText().toString().endsWith("(2)"));
        // the room screen shows the invite as a system message
        waitFor(() -> screen.chattList.size() == 2 ? screen : null);
        assertEquals(4, screen.chattList.get(1).msgType);
        assertTrue(screen.chattList.get(1).getSummary().contains("Sora Kim"));
        joon.disconnect();
    }

    private static <T> T first(List<PayloadMessage> heard, Class<T> type) {
        synchronized (heard) {
            for (PayloadMessage message : heard) {
                if (type.isInstance(message)) return type.cast(message);
            }
        }
        return null;
    }

    private static String readCountText(ChattActivity screen, int position) {
        View item = screen.chattAdapter.getView(position, null, screen.listView);
        return ((TextView) item.findViewById(R.id.r_read_count_text)).getText().toString();
    }

    /** Picks the members with these ids in the member picker once it has loaded them, and confirms the pick. */
    static void pickMembers(MemberPickerFragment2 picker, String... userIds) {
        waitFor(() -> picker.cursorAdapter);
        ListAdapter rows = picker.listView.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            View item = rows.getView(i, null, picker.listView);
            if (item.getTag() instanceof MemberPickerFragment2.MemberViewHolder
                    && Arrays.asList(userIds).contains(((MemberPickerFragment2.MemberViewHolder) item.getTag()).member.userId))
                picker.listView.performItemClick(item, i, rows.getItemId(i));
        }
        picker.rightButton.performClick();
    }
}
