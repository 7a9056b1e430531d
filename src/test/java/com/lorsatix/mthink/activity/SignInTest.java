package com.lorsatix.mthink.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.eumc.R;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private BackendServer server;

    @Before
    public void pointAppAtBackend() throws Exception {
        // a device has an android id; Robolectric's has none
        android.provider.Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "5a1c0ffee0c0ffee");
        server = BackendServer.start(0);
        TTTalkApplication.getFeatureConfig().setWebServerUrl(server.getUrl());
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    @Test
    public void signInOpensMainScreenAndTheNextStartSignsInAlone() {
        TTTalkMainSplash splash = Robolectric.buildActivity(TTTalkMainSplash.class).setup().get();
        // a new user first meets the personal-information agreement
        splash.findViewById(R.id.btn_agree).performClick();

        // a wrong password shows the error the server answers
        submit(waitFor(ShadowDialog::getLatestDialog), "mina", "wrong");
        String expected = splash.getString(R.string.error_network_invalid_id_or_password);
        waitFor(() -> shownDialog(d -> containsText(d, expected))).dismiss();

        // the login dialog comes back; the right password opens the main screen
        submit(waitFor(() -> shownDialog(d -> d.findViewById(R.id.edit_user_id) != null)), "mina", "mina-pass1");
        Intent next = waitFor(() -> shadowOf(splash).peekNextStartedActivity());
        assertEquals(TTTalkMainActivity.class.getName(), next.getComponent().getClassName());

        // the next start signs in with the stored credentials, with no dialog
        ShadowDialog.reset();
        TTTalkMainSplash again = Robolectric.buildActivity(TTTalkMainSplash.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        next = waitFor(() -> shadowOf(again).peekNextStartedActivity());
        assertEquals(TTTalkMainActivity.class.getName(), next.getComponent().getClassName());
    }

    private static void submit(Dialog login, String id, String password) {
        assertTrue(login.isShowing());
        ((EditText) login.findViewById(R.id.edit_user_id)).setText(id);
        ((EditText) login.findViewById(R.id.edit_user_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    private static Dialog shownDialog(java.util.function.Predicate<Dialog> which) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && which.test(d)) return d;
        }
        return null;
    }

    private static boolean containsText(Dialog d, String text) {
        return containsText(d.getWindow().getDecorView(), text);
    }

    private static boolean containsText(android.view.View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) if (containsText(g.getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Runs the main looper until the condition gives a value, for at most ten seconds. */
    static <T> T waitFor(java.util.function.Supplier<T> condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T value = condition.get();
            if (value != null) return value;
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        throw new AssertionError("timed out");
    }

}
