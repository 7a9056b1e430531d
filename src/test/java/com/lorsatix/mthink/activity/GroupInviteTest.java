/*
 * Checks the invite-and-accept flow across a local backend and the app. A group is created on the
 * server, an invite naming the "joon" account is posted over HTTP with the owner's session
 * headers, and U1002's member row must then read status 4. The invited user then signs in, opens
 * the notification tab, refreshes once and taps accept. The test waits for the group to reach the
 * client ChannelStore and for the notification item's state to become 2, then expects the server
 * row to read 1. The server is stopped in finally, so a failed assertion does not leave it
 * running.
 */
package com.lorsatix.mthink.activity;

import static com.lorsatix.mthink.TestHosts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import backend.Store;

import com.lorsatix.mthink.TestHosts;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.store.TTTalkContent;

@RunWith(RobolectricTestRunner.class)
public class GroupInviteTest {

    /**
     * Reads a user's mbrStatus from the member list as owner U1001 sees it. It returns -1 when the
     * user has no row, so a missing member fails the equality check instead of throwing.
     */
    private static int memberStatus(BackendServer server, String groupId, String userId) throws Exception {
        JSONArray rows = server.getGroups().membersOf("U1001", groupId);
        for (int i = 0; i < rows.length(); i++)
            if (rows.getJSONObject(i).getString("userId").equals(userId))
                return rows.getJSONObject(i).getInt("mbrStatus");
        return -1;
    }

    @Test
    public void anInvitedUserAcceptsAndIsListed() throws Exception {
        BackendServer server = TestHosts.startBackend();
        TestHosts.startFirebase();
        try {
            String groupId = server.getGroups().create("U1001", "Ward 9", 0, new java.util.ArrayList<String>()).getString("grpId");
            // mina invites joon from her device while joon is signed out
            Store.Session mina = server.getStore().signIn("U1001", "mina-device", "test", "");
            // The invite goes through the REST endpoint, form-encoded and with the session's
            // User-Id and Access-Key headers, so the server's request handling is exercised and
            // not just GroupBoard.
            HttpURLConnection http = (HttpURLConnection) new URL(server.getUrl() + "/rest/join/invite").openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setRequestProperty("User-Id", mina.userId);
            http.setRequestProperty("Access-Key", mina.accessKey);
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = http.getOutputStream()) {
                out.write(("grpId=" + groupId + "&emails=joon").getBytes("UTF-8"));
            }
            // The server must answer 200 before the member row is checked.
            assertEquals(200, http.getResponseCode());
            assertEquals(4, memberStatus(server, groupId, "U1002"));

            // joon signs in afterwards, opens his notification tab and accepts
            Intent next = TestHosts.signIn("joon", "joon-pass2");
            TTTalkMainActivity main = Robolectric.buildActivity(TTTalkMainActivity.class, next).setup().get();
            int tab = main.getTabPosition(2);
            main.tabLayout.getTabView(tab).performClick();
            // Idling the main looper runs the work the tab click posted before the page fragment
            // is fetched from the pager.
            shadowOf(Looper.getMainLooper()).idle();
            NotificationFragment page = (NotificationFragment) main.pagerAdapter.getItem(tab);
            // The accept button is taken from the first row and returned only once it is visible,
            // so the wait ends when the invitation row has rendered with its actions.
            View accept = waitFor(() -> {
                View row = page.recyclerView.getChildCount() == 0 ? null : page.recyclerView.getChildAt(0);
                View button = row == null ? null : row.findViewById(R.id.btn_accept);
                return button != null && button.getVisibility() == View.VISIBLE ? button : null;
            });
            // a pull loads the alarm again without a second row
            new NotificationRefreshListener(page).onRefresh();
            waitFor(() -> page.refreshLayout.isRefreshing() ? null : true);
            assertEquals(1, page.notifications.size());
            accept.performClick();

            TTTalkContent.ChannelStore store = TTTalkContent.ChannelStore.getInstance();
            waitFor(() -> store.hasGroupById(groupId) ? true : null);
            // The accept button's tag carries the notification item, whose state must move to 2
            // once the accept is handled.
            waitFor(() -> ((TTTalkContent.NotificationItem) accept.getTag()).state == 2 ? true : null);
            assertEquals(1, memberStatus(server, groupId, "U1002"));
        } finally {
            server.stop();
        }
    }
}
