/*
 * Checks editing of the signed-in user's profile page, reached through SettingsActivity, against a
 * backend loaded from a users file named by a system property. The name is changed with a Done
 * button that is only enabled for a changed, non-empty value. The new name is then checked in
 * UserSettings, in the backend store and in a reopened page. A photo then passes through the
 * gallery and crop activity results and is uploaded with Done; it must match, byte for byte, what
 * the backend serves at the stored thumb URL. Last, app data is reset and joon signs in; his sync
 * must bring mina's new name and thumb URL.
 */
package com.lorsatix.mthink.activity;

import static com.lorsatix.mthink.TestHosts.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import backend.BackendServer;

import com.lorsatix.mthink.TestHosts;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.settings.UserSettings;
import com.lorsatix.mthink.store.TTTalkContent;

@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    private static void signIn(String id, String password) {
        // Calls TestHosts.signIn and drops the intent it returns.
        TestHosts.signIn(id, password);
    }

    private static MyProfileFragment openProfile() {
        // Builds a new SettingsActivity on each call with tttalk_fragment_id 19; its top page is
        // cast to MyProfileFragment.
        Intent intent = new Intent().putExtra("tttalk_fragment_id", 19);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        return (MyProfileFragment) settings.pageContainer.peek();
    }

    /**
     * Writes a 64 by 64 ARGB bitmap as a PNG into the app's cache dir under name and returns a
     * file URI. The cropped file's bytes are later compared with what the server serves.
     */
    private static Uri photo(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void aChangedNameAndPhotoShowOnTheProfileAndToAnotherUser() throws Exception {
        // Set before the backend starts and cleared in finally, so the users file does not carry
        // over to later tests.
        System.setProperty(BackendServer.USERS_PROPERTY, "src/test/resources/backend/profile-users.json");
        BackendServer server = TestHosts.startBackend();
        try {
            signIn("mina", "mina-pass1");
            TTTalkContent.ChannelStore store = TTTalkContent.ChannelStore.getInstance();
            // Waits for mina's own record, U1001, in the local store before the profile is opened.
            waitFor(() -> store.findUser("U1001"));

            MyProfileFragment page = openProfile();
            EditText name = page.getView().findViewById(R.id.edit_user_name_input);
            // The field starts with the name stored in the users file.
            assertEquals("Mina Park", name.getText().toString());
            // Done stays off for the stored name and for an empty one
            assertFalse(page.getView().findViewById(R.id.title_right_button).isEnabled());
            name.setText("");
            assertFalse(page.getView().findViewById(R.id.title_right_button).isEnabled());
            name.setText("Mina Park-Choi");
            assertTrue(page.getView().findViewById(R.id.title_right_button).isEnabled());
            page.getView().findViewById(R.id.title_right_button).performClick();
            // Done saves the name; this waits until UserSettings holds the new one.
            waitFor(() -> "Mina Park-Choi".equals(UserSettings.getInstance(page.activity).getUserName()) ? true : null);
            assertEquals("Mina Park-Choi", server.getStore().findUser("U1001").getString("userName"));

            // the profile opened again shows the new name
            EditText again = openProfile().getView().findViewById(R.id.edit_user_name_input);
            assertEquals("Mina Park-Choi", again.getText().toString());

            // a photo picked from the gallery and cropped is uploaded with Done and kept by the backend
            MyProfileFragment photoPage = openProfile();
            // Storage permission is granted before the photo is tapped.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            photoPage.getView().findViewById(R.id.user_photo_image).performClick();
            // The menu is the first shown dialog holding a list_view; row 0 is clicked with the
            // adapter's own view.
            ListView menu = waitFor(() -> TestHosts.shownDialog(d -> d.findViewById(R.id.list_view) != null)).findViewById(R.id.list_view);
            menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
            ShadowActivity screen = shadowOf(photoPage.activity);
            // The first activity started for a result is answered with RESULT_OK and the gallery
            // file; the page must then start CropImageActivity.
            screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(photo("gallery.png")));
            Intent crop = screen.getNextStartedActivityForResult().intent;
            assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
            Uri cropped = photo("cropped.png");
            // The crop result carries the cropped file, whose bytes the server must later return.
            screen.receiveResult(crop, Activity.RESULT_OK, new Intent().setData(cropped));
            photoPage.getView().findViewById(R.id.title_right_button).performClick();
            // Answers null until the saved thumb URL is a /rest/file/ path.
            String thumbUrl = waitFor(() -> UserSettings.getInstance(photoPage.activity).getUserThumbUrl().startsWith("/rest/file/")
                    ? UserSettings.getInstance(photoPage.activity).getUserThumbUrl() : null);
            assertEquals(thumbUrl, server.getStore().findUser("U1001").getString("thumbUrl"));
            // Fetches the file from the backend and compares every byte with the cropped PNG.
            try (InputStream in = new URL(server.getUrl() + thumbUrl).openStream()) {
                assertArrayEquals(Files.readAllBytes(new File(cropped.getPath()).toPath()), in.readAllBytes());
            }
            // A newly opened profile page must hold the same thumb URL.
            assertEquals(thumbUrl, openProfile().profile.thumbUrl);

            // another user's device gets it with its data sync
            AppConfig.DeviceInfo.resetAppData();
            signIn("joon", "joon-pass2");
            TTTalkContent.ChannelStore joonStore = TTTalkContent.ChannelStore.getInstance();
            // Waits until joon's store holds U1001 with both the new name and the new thumb URL.
            waitFor(() -> joonStore.findUser("U1001") != null
                    && "Mina Park-Choi".equals(joonStore.findUser("U1001").userName)
                    && thumbUrl.equals(joonStore.findUser("U1001").thumbUrl) ? true : null);
        } finally {
            server.stop();
            System.clearProperty(BackendServer.USERS_PROPERTY);
        }
    }
}
