/*
 * Checks push registration and display. The backend, an instance id service and Firebase are set
 * up before each test. Signing in and opening the main activity must lead the server to hold
 * mina's push token; the token must equal the one the instance id service gives for this app's id,
 * and UserSettings must keep it. A data message of event type 30 that carries a comment is then
 * handed straight to PushMessagingService. It must post a notification whose text holds the
 * comment's message.
 */
package com.lorsatix.mthink.activity;

import static com.lorsatix.mthink.TestHosts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backend.BackendServer;
import playservices.InstanceIdService;

import com.lorsatix.mthink.TestHosts;
import com.lorsatix.mthink.mqtt.PushMessagingService;
import com.lorsatix.mthink.settings.UserSettings;

@RunWith(RobolectricTestRunner.class)
public class PushTokenTest {
    private BackendServer server;
    /**
     * Gives the token the server's stored one is compared with.
     */
    private InstanceIdService tokens;

    @Before
    public void startHosts() throws Exception {
        server = TestHosts.startBackend();
        tokens = TestHosts.startInstanceIdService();
        // a device's app is set up for push by the platform before any screen opens
        TestHosts.startFirebase();
    }

    @After
    public void stopHosts() {
        server.stop();
    }

    @Test
    public void afterSignInTheServerHoldsThePushTokenAndACommentPushShowsANotification() throws Exception {
        Intent next = TestHosts.signIn("mina", "mina-pass1");
        // The main activity is set up from the intent the sign-in returned; the controller itself
        // is not kept.
        Robolectric.buildActivity(TTTalkMainActivity.class, next).setup();
        // Polls the server's client registry until U1001 has a token.
        String token = waitFor(() -> server.getClients().getPushToken("U1001"));
        assertEquals(tokens.getToken(FirebaseInstanceId.getInstance().getId()), token);
        // the app keeps the token once the server took it
        assertEquals(token, waitFor(() -> UserSettings.getInstance(RuntimeEnvironment.getApplication()).getGcmPushId()));

        // a push the server sends for joon's comment, as Firebase hands it to the app's service
        JSONObject comment = new JSONObject().put("feedId", "F9").put("feedCmntId", "C9").put("regUserId", "U1002")
                .put("alert", new JSONObject().put("sender", "joon").put("message", "I will be there"));
        // Builds the message as Firebase hands it over, with eventType, the comment as a JSON
        // string and a pushId, and calls onMessageReceived directly.
        Robolectric.setupService(PushMessagingService.class).onMessageReceived(new RemoteMessage.Builder(token)
                .addData("eventType", "30").addData("message", comment.toString()).addData("pushId", "7").build());

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits for the first notification the shadow NotificationManager records.
        Notification shown = waitFor(() -> {
            List<Notification> all = shadowOf(manager).getAllNotifications();
            return all.isEmpty() ? null : all.get(0);
        });
        assertTrue(shadowOf(shown).getContentText().toString().contains("I will be there"));
    }
}
