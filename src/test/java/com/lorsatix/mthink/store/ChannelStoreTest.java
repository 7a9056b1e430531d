package com.lorsatix.mthink.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.lorsatix.mthink.store.TTTalkContent.ChatMessage;
import com.lorsatix.mthink.store.TTTalkContent.NotificationItem;

@RunWith(RobolectricTestRunner.class)
public class ChannelStoreTest {

    @Test
    public void messagesToResendAreTheUnsentAndTheFailedOnes() {
        save("sent", 1);
        save("unsent", 0);
        save("failed", 3);

        Set<String> pending = new HashSet<>();
        for (ChatMessage m : TTTalkContent.ChannelStore.getInstance().listPendingChatMessages()) {
            pending.add(m.messageId + ":" + m.getSummary());
        }
        assertEquals(new HashSet<>(Arrays.asList("unsent:text unsent", "failed:text failed")), pending);
    }

    @Test
    public void storedNotificationIsReadBackByItsOwnColumns() {
        NotificationItem n = NotificationItem.create("p1", 5, "{\"pollId\":\"x\"}");
        n.state = 1;
        n.idKey = "x";
        n.insert(RuntimeEnvironment.getApplication());

        NotificationItem byPush = TTTalkContent.ChannelStore.getInstance().findNotificationByPushId("p1");
        assertFalse(byPush.read);
        assertEquals("x", byPush.idKey);
        assertEquals(n.json, byPush.json);
        NotificationItem byKey = TTTalkContent.ChannelStore.getInstance().loadNotification(5, "x");
        assertFalse(byKey.read);
        assertEquals("x", byKey.idKey);
    }

    private static void save(String id, int state) {
        ChatMessage m = ChatMessage.create(1);
        m.topic = "chat/room1";
        m.messageId = id;
        m.senderId = "U1001";
        m.msgTime = System.currentTimeMillis();
        m.msgState = state;
        m.setContentText("text " + id);
        m.insert(RuntimeEnvironment.getApplication());
    }
}
