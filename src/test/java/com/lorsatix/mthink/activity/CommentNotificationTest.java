/*
 * Checks the comment push path from a second user to a signed-in author. The test starts the
 * backend replacement, an MQTT broker and push setup, then posts comments over raw HTTP as two
 * sessions. It expects exactly one alarm in the backend and one notification on the device, then
 * follows that notification's tap through NotificationActivity and TTTalkMainActivity to
 * FeedDetailActivity. The users file is selected by a system property that is set before the
 * backend starts and cleared after it stops.
 */
package com.lorsatix.mthink.activity;

import static com.lorsatix.mthink.TestHosts.containsText;
import static com.lorsatix.mthink.TestHosts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import backend.BackendServer;
import backend.Store;
import io.moquette.broker.Server;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.TestHosts;
import com.lorsatix.mthink.mqtt.ChatService;

/** joon comments on mina's feed: mina gets an alarm and a notification, and its tap opens the feed. */
@RunWith(RobolectricTestRunner.class)
public class CommentNotificationTest {
    /**
     * Backend replacement; its stores are used directly for setup and for reading alarms.
     */
    private BackendServer server;
    private Server broker;

    /**
     * Order matters here: the users property is set before startBackend, and the broker is running
     * before the backend's alarms are pointed at it.
     */
    @Before
    public void startHosts() throws Exception {
        // the push payloads carry user ids as numbers
        System.setProperty(BackendServer.USERS_PROPERTY, "src/test/resources/backend/chat-users.json");
        server = TestHosts.startBackend();
        broker = TestHosts.startBroker();
        // Gives the backend's alarms the same broker URL as the app's config, so the backend and
        // the app use one broker address.
        server.getAlarms().setBrokerUrl(TTTalkApplication.getFeatureConfig().getMqttServerUrl());
        // a device's app is set up for push by the platform before any screen opens
        TestHosts.startFirebase();
    }

    /**
     * The property is cleared so it does not carry over into later tests run in the same JVM.
     */
    @After
    public void stopHosts() {
        broker.stopServer();
        server.stop();
        System.clearProperty(BackendServer.USERS_PROPERTY);
    }

    /** Posts a comment the way another user's device does, over plain HTTP. */
    private int comment(Store.Session as, String feedId, String text) throws Exception {
        // Returns only the HTTP status. The session's user id and access key go in headers, and
        // the body is form-encoded with only the comment text URL-encoded; the ids are sent as
        // they are.
        HttpURLConnection http = (HttpURLConnection) new URL(server.getUrl() + "/rest/feed/comment").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("User-Id", as.userId);
        http.setRequestProperty("Access-Key", as.accessKey);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = http.getOutputStream()) {
            out.write(("userId=" + as.userId + "&feedId=" + feedId + "&commentContent="
                    + URLEncoder.encode(text, "UTF-8")).getBytes("UTF-8"));
        }
        // getResponseCode sends the request and waits for the reply; the response body is never
        // read.
        return http.getResponseCode();
    }

    @Test
    public void commentByAnotherUserNotifiesTheAuthorAndOpensTheFeed() throws Exception {
        // sign in, then the next start signs in with the stored credentials and connects chat
        ChatService chat = TestHosts.signInWithChat("mina", "mina-pass1");

        // Ids here are plain numbers, matching the users file chosen in startHosts.
        JSONObject mina = server.getStore().findUser("1001");
        String ward = server.getGroups().create("1001", "Ward", 0, Arrays.asList("1002")).getString("grpId");
        String feedId = server.getFeeds().addFeed(mina, 0, "Ward rounds", "Rounds at nine", Arrays.asList(ward))
                .getString("feedId");
        // Creates a separate session for joon on another device, so his comment carries his own
        // user id and access key.
        Store.Session joon = server.getStore().signIn("1002", "joon-device", "test", "");

        // mina's own comment makes no alarm; joon's does
        Store.Session minaSession = server.getStore().getSession("1001");
        // Both posts must succeed, so the alarm count below reflects who commented, not a rejected
        // request.
        assertEquals(200, comment(minaSession, feedId, "Agenda to follow"));
        assertEquals(200, comment(joon, feedId, "I will be there"));
        List<JSONObject> alarms = server.getAlarms().getAlarms("1001");
        // Exactly one alarm for 1001, and it is from 1002, so mina's own comment raised none.
        assertEquals(1, alarms.size());
        assertEquals("1002", alarms.get(0).getString("regUserId"));

        NotificationManager manager = (NotificationManager) TTTalkApplication.appContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first notification once any has been posted; the next assertion requires it to
        // be the only one.
        Notification shown = waitFor(() -> {
            List<Notification> all = shadowOf(manager).getAllNotifications();
            return all.isEmpty() ? null : all.get(0);
        });
        assertEquals(1, shadowOf(manager).getAllNotifications().size());

        // the tap goes through the notification screen and, with no screen open, the main screen
        // to the feed's detail
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        // The PendingIntent's saved intent is replayed by hand. Robolectric records started
        // activities without launching them, so each hop is built from getNextStartedActivity.
        NotificationActivity opener = Robolectric.buildActivity(NotificationActivity.class, tap).setup().get();
        Intent main = shadowOf(opener).getNextStartedActivity();
        assertEquals(TTTalkMainActivity.class.getName(), main.getComponent().getClassName());
        TTTalkMainActivity home = Robolectric.buildActivity(TTTalkMainActivity.class, main).setup().get();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(FeedDetailActivity.class.getName(), next.getComponent().getClassName());
        // The feed id must survive both hops unchanged for the detail screen to open mina's feed.
        assertEquals(feedId, next.getStringExtra("tttalk_fragment_feed_id"));
        FeedDetailActivity detail = Robolectric.buildActivity(FeedDetailActivity.class, next).setup().get();
        // Passes only once the detail screen has loaded joon's comment into its view tree.
        waitFor(() -> containsText(detail.getWindow().getDecorView(), "I will be there") ? true : null);
    }
}
