package com.lorsatix.mthink.activity;

import static com.lorsatix.mthink.TestHosts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;


import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import backend.BackendServer;
import io.moquette.broker.Server;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.TestHosts;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.mqtt.ChatService;
import com.lorsatix.mthink.notify.payload.ChatMessage;
import com.lorsatix.mthink.notify.payload.PayloadMessageDemuxEncoder;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.util.TaskExecutor;

/** mina's chat tab is open while joon makes rooms with her and writes in them, and while she makes one through the picker; a room opened later shows what the server kept. */
@RunWith(RobolectricTestRunner.class)
public class ChatListLiveTest {
    private BackendServer server;
    private Server broker;

    @Before
    public void startHosts() throws Exception {
        // the chat payloads carry user ids as numbers; option 920: rooms load what the server kept
        System.setProperty(BackendServer.USERS_PROPERTY, "src/test/resources/backend/chat-history-users.json");
        server = TestHosts.startBackend();
        broker = TestHosts.startBroker();
        TestHosts.startFirebase();
    }

    @After
    public void stopHosts() {
        broker.stopServer();
        server.stop();
        System.clearProperty(BackendServer.USERS_PROPERTY);
    }

    @Test
    public void roomsJoonMakesAppearAndMoveUpAndARoomShowsWhatTheServerKept() throws Exception {
        server.getChatSaves().listen(TTTalkApplication.getFeatureConfig().getMqttServerUrl());
        Intent next = TestHosts.signIn("mina", "mina-pass1");
        TTTalkMainSplash again = Robolectric.buildActivity(TTTalkMainSplash.class).setup().get();
        ChatService chat = ChatService.getInstance(again);
        waitFor(() -> chat.isConnected() ? chat : null);
        TTTalkMainActivity main = Robolectric.buildActivity(TTTalkMainActivity.class, next).setup().get();
        ChattListFragment list = null;
        for (int i = 0; list == null; i++) {
            if (main.pagerAdapter.getItem(i) instanceof ChattListFragment) {
                main.tabLayout.getTabView(i).performClick();
                list = (ChattListFragment) main.pagerAdapter.getItem(i);
            }
        }
        ChattListFragment tab = list;
        // the tab has shown the stored rooms and asked the server for its list: none yet
        long settled = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > settled ? tab : null);
        assertEquals(0, tab.roomList.size());

        MqttClient joon = new MqttClient(TTTalkApplication.getFeatureConfig().getMqttServerUrl(), "joon-device", new MemoryPersistence());
        joon.connect();
        String first = TTTalkContent.ChatRoom.buildTopicPath(makeRoom(20));
        say(joon, first, "Ward round at nine.");
        waitFor(() -> tab.roomList.size() == 1 && "Ward round at nine.".equals(tab.roomList.get(0).lastMessage) ? tab : null);

        String second = TTTalkContent.ChatRoom.buildTopicPath(makeRoom(30));
        say(joon, second, "Team chat is open.");
        waitFor(() -> tab.roomList.size() == 2 && second.equals(tab.roomList.get(0).topic) ? tab : null);

        // a new message in the older room puts it back on top
        say(joon, first, "Bring the chart.");
        waitFor(() -> first.equals(tab.roomList.get(0).topic) ? tab : null);
        assertEquals("Bring the chart.", tab.roomList.get(0).lastMessage);
        assertEquals("Team chat is open.", tab.roomList.get(1).lastMessage);
        assertEquals(2, tab.roomList.size());

        // mina picks sora for a new chat; her first text makes the room, and back on the tab it is on top
        tab.newChatButton.performClick();
        MemberPickerFragment2 picker = (MemberPickerFragment2) waitFor(() -> main.navigationController.peek() instanceof MemberPickerFragment2 ? main.navigationController.peek() : null);
        ChatReadInviteTest.pickMembers(picker, "1003");
        ActivityController<ChattActivity> made = Robolectric.buildActivity(ChattActivity.class, waitFor(() -> shadowOf(main).getNextStartedActivity())).setup();
        ((EditText) made.get().findViewById(R.id.edit_chatt_input)).setText("Is the scan ready?");
        made.get().findViewById(R.id.btn_chatt_send).performClick();
        waitFor(() -> made.get().chattList.size() == 1 && made.get().chattList.get(0).msgState == 1 ? made : null);
        made.get().onBackPressed();
        made.pause().stop().destroy();
        waitFor(() -> tab.roomList.size() == 3 && "Is the scan ready?".equals(tab.roomList.get(0).lastMessage) ? tab : null);

        // while mina is off chat joon writes in a third room; the server keeps it
        chat.disconnect();
        String third = TTTalkContent.ChatRoom.buildTopicPath(makeRoom(30));
        say(joon, third, "Night shift list is up.");
        say(joon, third, "Swap requests by Friday.");
        joon.disconnect();
        // the server keeps them as its own client hears them on the broker; the room asks it once
        waitFor(() -> kept(third) == 2 ? true : null);
        // a pull on the tab brings the room; opened, it shows what the server kept
        tab.refreshListener.onRefresh();
        waitFor(() -> tab.roomList.size() == 4 ? tab : null);
        Intent open = new Intent(main, ChattActivity.class)
                .putExtra("chatt_room_action", 1).putExtra("chatt_room_topic", third);
        ChattActivity screen = Robolectric.buildActivity(ChattActivity.class, open).setup().get();
        waitFor(() -> screen.chattList.size() == 2 ? screen : null);
        assertEquals("Night shift list is up.", screen.chattList.get(0).getSummary());
        assertEquals("Swap requests by Friday.", screen.chattList.get(1).getSummary());
        assertEquals(2, TTTalkContent.ChannelStore.getInstance().countChatMessages(third));
    }

    /** joon makes a room of the given type with mina on the backend; gives its id. */
    private String makeRoom(int type) throws Exception {
        String key = server.getStore().signIn("1002", "joon-device", "test", null).accessKey;
        HttpURLConnection post = (HttpURLConnection) new URL(server.getUrl() + "/rest/chatt/room").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("User-Id", "1002");
        post.setRequestProperty("Access-Key", key);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = post.getOutputStream()) {
            out.write(("roomType=" + type + "&userId=1002&members=1001").getBytes("UTF-8"));
        }
        try (Scanner in = new Scanner(post.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(in.next()).getString("chattRoomId");
        }
    }

    /** How many of the room's messages the server keeps, as joon's device asks for them. */
    private int kept(String topic) {
        try {
            HttpURLConnection get = (HttpURLConnection) new URL(server.getUrl() + "/rest/chatt/room/savechatlist/"
                    + TTTalkContent.ChatRoom.parseTopic(topic) + "/0/1/50").openConnection();
            get.setRequestProperty("User-Id", "1002");
            get.setRequestProperty("Access-Key", server.getStore().getSession("1002").accessKey);
            try (Scanner in = new Scanner(get.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                return new JSONObject(in.next()).getJSONArray("list").length();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void say(MqttClient joon, String topic, String text) throws Exception {
        Thread.sleep(20);
        joon.publish(topic, new PayloadMessageDemuxEncoder().encode(new ChatMessage(ChatMessage.ContentsType.TEXT,
                System.currentTimeMillis(), 1002, TaskExecutor.createMessageKey("1002"), new String[] {"1001"}, text)), 1, false);
    }
}
