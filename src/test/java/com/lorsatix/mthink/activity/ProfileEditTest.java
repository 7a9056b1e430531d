package com.lorsatix.mthink.activity;

import static com.lorsatix.mthink.TestHosts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
import com.lorsatix.mthink.settings.UserSettings;
import com.lorsatix.mthink.store.TTTalkContent;

@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    private static void signIn(String id, String password) {
        TestHosts.signIn(id, password);
    }

    private static MyProfileFragment openProfile() {
        Intent intent = new Intent().putExtra("tttalk_fragment_id", 19);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        return (MyProfileFragment) settings.pageContainer.peek();
    }

    @Test
    public void aChangedNameShowsOnTheProfileAndToAnotherUser() throws Exception {
        System.setProperty(BackendServer.USERS_PROPERTY, "src/test/resources/backend/profile-users.json");
        BackendServer server = TestHosts.startBackend();
        try {
            signIn("mina", "mina-pass1");
            TTTalkContent.ChannelStore store = TTTalkContent.ChannelStore.getInstance();
            waitFor(() -> store.findUser("U1001"));

            MyProfileFragment page = openProfile();
            EditText name = page.getView().findViewById(R.id.edit_user_name_input);
            assertEquals("Mina Park", name.getText().toString());
            // Done stays off for the stored name and for an empty one
            assertFalse(page.getView().findViewById(R.id.title_right_button).isEnabled());
            name.setText("");
            assertFalse(page.getView().findViewById(R.id.title_right_button).isEnabled());
            name.setText("Mina Park-Choi");
            assertTrue(page.getView().findViewById(R.id.title_right_button).isEnabled());
            page.getView().findViewById(R.id.title_right_button).performClick();
            waitFor(() -> "Mina Park-Choi".equals(UserSettings.getInstance(page.activity).getUserName()) ? true : null);
            assertEquals("Mina Park-Choi", server.getStore().findUser("U1001").getString("userName"));

            // the profile opened again shows the new name
            EditText again = openProfile().getView().findViewById(R.id.edit_user_name_input);
            assertEquals("Mina Park-Choi", again.getText().toString());

            // another user's device gets it with its data sync
            AppConfig.DeviceInfo.resetAppData();
            signIn("joon", "joon-pass2");
            TTTalkContent.ChannelStore joonStore = TTTalkContent.ChannelStore.getInstance();
            waitFor(() -> joonStore.findUser("U1001") != null
                    && "Mina Park-Choi".equals(joonStore.findUser("U1001").userName) ? true : null);
        } finally {
            server.stop();
            System.clearProperty(BackendServer.USERS_PROPERTY);
        }
    }
}
