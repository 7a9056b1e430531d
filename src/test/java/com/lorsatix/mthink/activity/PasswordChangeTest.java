/*
 * Checks a password change from the settings screen against a local backend. A wrong current
 * password is refused with the server's message, and the right one changes the password and closes
 * the page. After the app data is reset, signing in with the old password fails and the new one
 * reaches the main screen. The change helper types the new password into both the new and confirm
 * fields and then taps the button. Dialogs are found by their contents through the shared test
 * helpers and dismissed so later searches do not match them.
 */
package com.lorsatix.mthink.activity;

import static com.lorsatix.mthink.TestHosts.containsText;
import static com.lorsatix.mthink.TestHosts.shownDialog;
import static com.lorsatix.mthink.TestHosts.submitLogin;
import static com.lorsatix.mthink.TestHosts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

import com.lorsatix.mthink.TestHosts;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;

@RunWith(RobolectricTestRunner.class)
public class PasswordChangeTest {

    private static void change(PasswordSettingsFragment page, String current, String fresh) {
        ((EditText) page.getView().findViewById(R.id.edit_old_password)).setText(current);
        ((EditText) page.getView().findViewById(R.id.edit_new_password)).setText(fresh);
        ((EditText) page.getView().findViewById(R.id.edit_new_password_confirm)).setText(fresh);
        page.getView().findViewById(R.id.change_password_button).performClick();
    }

    @Test
    public void aWrongCurrentPasswordIsRefusedAndTheNewOneSignsInInsteadOfTheOld() throws Exception {
        BackendServer server = TestHosts.startBackend();
        try {
            TestHosts.signIn("mina", "mina-pass1");

            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            // Opens the password page as choosing it in the settings menu does; no menu item is
            // passed.
            new SettingsMenuListener(settings).onPasswordSelected(null);
            PasswordSettingsFragment page = (PasswordSettingsFragment) settings.pageContainer.peek();

            // a wrong current password is refused with the message for the server's code
            change(page, "not-mine-1", "ward-pass9!");
            String refused = settings.getString(R.string.error_password_oldpassword);
            // The expected text is the app's message for a wrong old password. Dismissing it
            // clears the way for the second attempt.
            waitFor(() -> shownDialog(d -> containsText(d, refused))).dismiss();

            // the right one changes it, and the page closes
            change(page, "mina-pass1", "ward-pass9!");
            // The container is back at its root once the password page has been popped.
            waitFor(() -> settings.pageContainer.isRoot() ? true : null);

            // signed in again from a fresh start: the old password is refused, the new one opens the main screen
            AppConfig.DeviceInfo.resetAppData();
            TTTalkMainSplash next = Robolectric.buildActivity(TTTalkMainSplash.class).setup().get();
            next.findViewById(R.id.btn_agree).performClick();
            submitLogin(waitFor(() -> shownDialog(d -> d.findViewById(R.id.edit_user_id) != null)), "mina", "mina-pass1");
            String wrong = next.getString(R.string.error_network_invalid_id_or_password);
            waitFor(() -> shownDialog(d -> containsText(d, wrong))).dismiss();
            submitLogin(waitFor(() -> shownDialog(d -> d.findViewById(R.id.edit_user_id) != null)), "mina", "ward-pass9!");
            // Peeked rather than taken, so the started main screen's intent is only inspected.
            Intent main = waitFor(() -> shadowOf(next).peekNextStartedActivity());
            assertEquals(TTTalkMainActivity.class.getName(), main.getComponent().getClassName());
        } finally {
            server.stop();
        }
    }
}
