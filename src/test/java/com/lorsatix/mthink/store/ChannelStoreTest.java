/*
 * Checks ChannelStore queries against rows each test inserts through the app's content model under
 * Robolectric. The tests cover which chat messages count as pending, reading a notification back
 * by push id and by type and key, where a chat search ends, and user search by real name with
 * per-user group membership.
 */
package com.lorsatix.mthink.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.lorsatix.mthink.settings.UserSettings;
import com.lorsatix.mthink.store.TTTalkContent.ChatMessage;
import com.lorsatix.mthink.store.TTTalkContent.NotificationItem;
import com.lorsatix.mthink.store.TTTalkContent.UserInfo;

@RunWith(RobolectricTestRunner.class)
public class ChannelStoreTest {

    @Test
    public void messagesToResendAreTheUnsentAndTheFailedOnes() {
        // States 1, 0 and 3: the expected set keeps 0 and 3 as pending and leaves 1 out. A set of
        // id:summary pairs makes the check independent of row order.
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
        // The 5 and the key "x" set below are what loadNotification(5, "x") later looks the row up
        // by.
        NotificationItem n = NotificationItem.create("p1", 5, "{\"pollId\":\"x\"}");
        n.state = 1;
        n.idKey = "x";
        n.insert(RuntimeEnvironment.getApplication());

        NotificationItem byPush = TTTalkContent.ChannelStore.getInstance().findNotificationByPushId("p1");
        // read must stay false even though state was set to 1, so the read flag has to come from
        // its own column.
        assertFalse(byPush.read);
        assertEquals("x", byPush.idKey);
        assertEquals(n.json, byPush.json);
        NotificationItem byKey = TTTalkContent.ChannelStore.getInstance().loadNotification(5, "x");
        assertFalse(byKey.read);
        assertEquals("x", byKey.idKey);
    }

    @Test
    public void chatSearchForAMessageNoLongerInTheRoomEndsAtTheLastPage() {
        // The -5 time matches no stored message, and the single stored message must still come
        // back as the last page.
        save("only", 1);
        assertEquals(1, TTTalkContent.ChannelStore.getInstance()
                .loadChattSearch("chat/room1", -5L, 1, TTTalkContent.MAX_CHAT_MESSAGE_LOAD).size());
    }

    @Test
    public void usersAreFoundByRealNameAndGroupMembershipIsPerUser() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences.Editor editor = app.getSharedPreferences("TTTalkSettingPreferences", Context.MODE_PRIVATE).edit();
        // One commit writes both the signed-in user id and the real-name flag. clearInstance then
        // drops the settings instance that was fetched before the commit.
        UserSettings.getInstance(app).setUserId(editor, "U1001");
        editor.putBoolean("KEY_OPTION_REAL_NAME", true).commit();
        UserSettings.getInstance(app).clearInstance();
        UserInfo user = new UserInfo();
        user.userId = "U2001";
        user.userName = "Nurse Kim";
        user.deptName = "Ward 7";
        user.userNameReal = "Jiwoo";
        user.userState = 1;
        user.insert(app);
        // Membership row exists only for U2001 in G1, so the check for U2002 must fail.
        ContentValues member = new ContentValues();
        member.put("group_id", "G1");
        member.put("user_id", "U2001");
        member.put("state", 1);
        member.put("member", 0);
        app.getContentResolver().insert(TTTalkContent.Attachment.USER_GROUP_URI, member);
        TTTalkContent.ChannelStore store = TTTalkContent.ChannelStore.getInstance();

        assertTrue(store.hasGroupMember("G1", "U2001"));
        assertFalse(store.hasGroupMember("G1", "U2002"));
        // The default locale is switched for the searches and restored in finally, so later tests
        // see the one they started with.
        Locale given = Locale.getDefault();
        Locale.setDefault(Locale.KOREAN);
        try {
            // U1001 is the signed-in user passed in. U2001 must still be found by the real name
            // Jiwoo.
            assertEquals(1, count(store.searchRecipients("U1001", "Jiwoo")));
            assertEquals(1, count(store.searchUsers("Jiwoo", true)));
            assertEquals(1, count(store.searchUsersExcluding("U1001", "Jiwoo")));
            assertEquals(1, count(store.searchUsers(false, "G1", "Jiwoo")));
        } finally {
            Locale.setDefault(given);
        }
    }

    /**
     * Closes the cursor even when getCount throws.
     */
    private static int count(Cursor cursor) {
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    /**
     * Every saved message goes to chat/room1 from U1001 at the current time. Only state and id
     * vary, and the summary becomes "text " plus id.
     */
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
