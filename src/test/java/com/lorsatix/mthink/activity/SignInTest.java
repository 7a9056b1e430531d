/*
 * Robolectric test of signing in against a local backend and MQTT broker, which are started before
 * each test and stopped after it. It walks through the agreement, a rejected password, a
 * successful login that opens the main screen, and a second splash start that signs in with the
 * stored credentials and connects chat without any dialog.
 */
package com.lorsatix.mthink.activity;

import static com.lorsatix.mthink.TestHosts.containsText;
import static com.lorsatix.mthink.TestHosts.shownDialog;
import static com.lorsatix.mthink.TestHosts.submitLogin;
import static com.lorsatix.mthink.TestHosts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import io.moquette.broker.Server;

import com.lorsatix.mthink.TestHosts;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.mqtt.ChatService;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private BackendServer server;
    private Server broker;

    @Before
    public void startHosts() throws Exception {
        server = TestHosts.startBackend();
        broker = TestHosts.startBroker();
    }

    @After
    public void stopHosts() {
        broker.stopServer();
        server.stop();
    }

    @Test
    public void signInOpensMainScreenAndTheNextStartSignsInAlone() {
        // this device, like some emulators, has no android id
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, null);
        TTTalkMainSplash splash = Robolectric.buildActivity(TTTalkMainSplash.class).setup().get();
        // a new user first meets the personal-information agreement
        splash.findViewById(R.id.btn_agree).performClick();

        // a wrong password shows the error the server answers
        submitLogin(waitFor(ShadowDialog::getLatestDialog), "mina", "wrong");
        String expected = splash.getString(R.string.error_network_invalid_id_or_password);
        // Waits for the dialog that shows the server's invalid id or password message and
        // dismisses it, which brings the login dialog back.
        waitFor(() -> shownDialog(d -> containsText(d, expected))).dismiss();

        // the login dialog comes back; the right password opens the main screen
        submitLogin(waitFor(() -> shownDialog(d -> d.findViewById(R.id.edit_user_id) != null)), "mina", "mina-pass1");
        // peek leaves the intent queued on the splash.
        Intent next = waitFor(() -> shadowOf(splash).peekNextStartedActivity());
        assertEquals(TTTalkMainActivity.class.getName(), next.getComponent().getClassName());

        // the next start signs in with the stored credentials, with no dialog, and connects chat
        ShadowDialog.reset();
        TTTalkMainSplash again = Robolectric.buildActivity(TTTalkMainSplash.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        ChatService chat = ChatService.getInstance(again);
        // Chat connecting proves that the stored sign-in went through without the dialog.
        waitFor(() -> chat.isConnected() ? chat : null);
        next = waitFor(() -> shadowOf(again).peekNextStartedActivity());
        assertEquals(TTTalkMainActivity.class.getName(), next.getComponent().getClassName());
    }
}
