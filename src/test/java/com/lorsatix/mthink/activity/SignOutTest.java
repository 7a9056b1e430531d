package com.lorsatix.mthink.activity;

import static com.lorsatix.mthink.TestHosts.shownDialog;
import static com.lorsatix.mthink.TestHosts.submitLogin;
import static com.lorsatix.mthink.TestHosts.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;


import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import io.moquette.broker.Server;

import com.lorsatix.mthink.TestHosts;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.mqtt.ChatService;

@RunWith(RobolectricTestRunner.class)
public class SignOutTest {

    @Test
    public void signingOutEndsTheSessionAndTheNextStartAsksForTheLoginAgain() throws Exception {
        BackendServer server = TestHosts.startBackend();
        Server broker = TestHosts.startBroker();
        // a device's app is set up for push by the platform before any screen opens
        TestHosts.startFirebase();
        try {
            Intent next = TestHosts.signIn("mina", "mina-pass1");
            assertNotNull(server.getStore().getSession("U1001"));
            TTTalkMainActivity main = Robolectric.buildActivity(TTTalkMainActivity.class, next).setup().get();
            // the main screen starts chat, and it is connected when the user signs out
            ChatService chat = ChatService.getInstance(main);
            TestHosts.runPendingJob(main);
            waitFor(() -> chat.isConnected() ? chat : null);

            // the sliding menu's sign-out row, then the confirm dialog's positive button
            ListView menu = waitFor(() -> main.<ListView>findViewById(R.id.menu_list));
            int row = waitFor(() -> {
                for (int i = 0; i < menu.getAdapter().getCount(); i++) {
                    Object item = menu.getAdapter().getItem(i);
                    if (item instanceof SettingsItems.HeaderSettingItem) return i;
                }
                return null;
            });
            menu.performItemClick(null, row, row);
            String ask = main.getString(R.string.settings_notification_logout_info);
            waitFor(() -> shownDialog(d -> TestHosts.containsText(d, ask)))
                    .findViewById(R.id.dialog_button1).performClick();

            Intent restart = waitFor(() -> {
                Intent started = shadowOf(main).getNextStartedActivity();
                return started != null && started.getComponent() != null
                        && started.getComponent().getClassName().equals(TTTalkMainSplash.class.getName()) ? started : null;
            });
            assertNull(server.getStore().getSession("U1001"));

            // the app starts again without the stored sign-in, before the disconnect job has run:
            // the agreement, not the main screen
            TTTalkMainSplash splash = Robolectric.buildActivity(TTTalkMainSplash.class, restart).setup().get();
            waitFor(() -> splash.<View>findViewById(R.id.btn_agree)).performClick();
            Dialog login = waitFor(() -> shownDialog(d -> d.findViewById(R.id.edit_user_id) != null));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertFalse(splash.isFinishing());

            // the system runs the disconnect; another user signs in and chat connects as that user
            TestHosts.runPendingJob(splash.getApplicationContext());
            waitFor(() -> chat.isConnected() ? null : chat);
            submitLogin(login, "joon", "joon-pass2");
            // the splash finishes once it has started joon's main screen (an earlier start may still be queued)
            waitFor(() -> splash.isFinishing() ? splash : null);
            Intent joonMain = waitFor(() -> shadowOf(splash).peekNextStartedActivity());
            TestHosts.runPendingJob(Robolectric.buildActivity(TTTalkMainActivity.class, joonMain).setup().get());
            String joon = server.getStore().getSession("U1002").clientId;
            waitFor(() -> broker.listConnectedClients().size() == 1
                    && broker.listConnectedClients().iterator().next().getClientID().equals(joon) ? joon : null);
        } finally {
            broker.stopServer();
            server.stop();
        }
    }
}
