/*
 * Drives the feed compose screen end to end against a local backend, then reads the result back
 * through the server and the feed lists. The single test fills each part of a feed in turn:
 * recipients, a hashtag message, two images, a place and an event. It posts the feed and checks
 * the stored JSON, then checks mina's sent list and joon's own list. The helpers at the bottom
 * supply what the screen would get from other screens (picked photos, a place from the place
 * search) and each `waitFor` lambda returns null until its condition holds.
 */
package com.lorsatix.mthink.activity;

import static com.lorsatix.mthink.TestHosts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.List;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

import com.lorsatix.mthink.TestHosts;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.view.ItemComposeEvent;
import com.lorsatix.mthink.ui.view.material.app.DialogDatePicker;

@RunWith(RobolectricTestRunner.class)
public class FeedComposeTest {

    @Test
    public void feedWithRecipientsHashtagImagesPlaceAndEventIsPostedAndListed() throws Exception {
        BackendServer server = TestHosts.startBackend();
        // Pointing the place API at the local server makes `searchPlace` below query it instead of
        // a remote service.
        ServerApi.setPlaceApiUrl(server.getUrl() + "/place");
        try {
            // Mina (U1001) owns this group, created before sign-in so the sign-in sync already
            // knows it when the group is searched by name.
            server.getGroups().create("U1001", "Night Shift", 0, java.util.Collections.<String>emptyList());
            signIn("mina", "mina-pass1");
            // Waits until the channel store holds user U1003, so the recipient search list has
            // people to match when names are typed.
            waitFor(() -> TTTalkContent.ChannelStore.getInstance().findUser("U1003"));
            FeedComposeActivity compose = Robolectric.buildActivity(FeedComposeActivity.class).setup().get();

            // nothing written: the done button is refused with the empty-message dialog
            ShadowDialog.reset();
            compose.rightButton.performClick();
            Dialog refused = waitFor(() -> TestHosts.shownDialog(d -> TestHosts.containsText(d,
                    compose.getString(R.string.feed_compose_message_empty))));
            refused.dismiss();

            // two people and mina's group picked from the search list as they are typed
            pickRecipient(compose, "Joon");
            pickRecipient(compose, "Sora");
            pickRecipient(compose, "Night Shift");
            // leaving the field folds it to its summary; a tap opens it, and the next tap keeps the typed text
            EditText to = compose.recipientEdit.getInputText();
            to.requestFocus();
            compose.messageEdit.requestFocus();
            to.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
            to.setText("So");
            to.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
            assertEquals("So", to.getText().toString());
            // Emptied so the leftover "So" is not part of the recipients when the message is
            // typed.
            to.setText("");
            // the message is typed, so the hashtag gets its tag mark as it is written
            compose.messageEdit.requestFocus();
            // Appending one character at a time fires the text watchers once per keystroke as
            // typing would, which a single `setText` would not.
            for (char c : "Rounds moved to 9 #ward7".toCharArray()) compose.messageEdit.append(String.valueOf(c));

            // two photos from the gallery
            ClipData clip = ClipData.newRawUri("photos", photo("a.png"));
            clip.addItem(new ClipData.Item(photo("b.png")));
            Intent picked = new Intent();
            picked.setClipData(clip);
            // The picker result is handed straight to `onActivityResult`, so no gallery screen is
            // started.
            compose.onActivityResult(1, Activity.RESULT_OK, picked);
            // Also waits for the done button to be enabled again, so the later post is not clicked
            // while it is off.
            waitFor(() -> compose.imageList.size() == 2 && compose.rightButton.isEnabled() ? true : null);

            // a place found through the place search, as the map screen returns it
            TTTalkContent.FeedAttachPlace place = searchPlace(compose, "gangnam");
            compose.onActivityResult(5, Activity.RESULT_OK, new Intent().putExtra(MapActivity.PLACE_EXTRA, place));
            waitFor(() -> compose.attachPlaceList.getChildCount() == 1 ? true : null);

            // an event, its start moved two days on in the date picker
            compose.findViewById(R.id.btn_attach_event).performClick();
            ItemComposeEvent event = (ItemComposeEvent) compose.attachEventList.getChildAt(0);
            event.startDateText.performClick();
            DialogDatePicker picker = (DialogDatePicker) waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogDatePicker ? ShadowDialog.getLatestDialog() : null);
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, 2);
            // `date` takes day, month, year in that order; the month is Calendar's zero-based
            // value, passed through unchanged.
            picker.date(day.get(Calendar.DAY_OF_MONTH), day.get(Calendar.MONTH), day.get(Calendar.YEAR));
            picker.findViewById(com.rey.material.app.Dialog.ACTION_POSITIVE).performClick();
            Calendar start = Calendar.getInstance();
            start.setTimeInMillis(event.startTime);
            assertEquals(day.get(Calendar.DAY_OF_MONTH), start.get(Calendar.DAY_OF_MONTH));
            // the end, now before the start, follows it one hour later
            assertEquals(3600000L, event.endTime - event.startTime);

            compose.rightButton.performClick();
            JSONObject posted = waitFor(() -> latestFeed(server));
            // The server receives the hashtag wrapped in `thing:hash` markup, while the rest of
            // the text is unchanged.
            assertEquals("Rounds moved to 9 <thing:hash>#ward7</thing:hash>", posted.getString("feedContent"));
            assertEquals(event.startTime, posted.getLong("startDate"));
            assertEquals(event.endTime, posted.getLong("endDate"));

            // mina's sent feeds list it with its recipients, hashtag, photos, place and event
            FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            FeedListFragment mine = FeedListFragment.newInstance();
            // Per the comment above, this type selects mina's sent feeds.
            mine.setFeedType(1);
            main.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, mine).commitNow();
            TTTalkContent.Feed feed = waitFor(() -> mine.feeds.isEmpty() ? null : mine.feeds.get(0));
            // Three recipients: Joon, Sora and the Night Shift group, one per `pickRecipient`
            // call.
            assertEquals(3, feed.recipients.size());
            assertTrue(feed.hashTags.contains("#ward7"));
            assertEquals(2, feed.getAttachImages().size());
            assertTrue(feed.hasPlace());
            assertEquals(place.address, feed.getPlace().address);
            assertEquals(event.startTime, feed.eventStart);

            // joon, a recipient outside the group, finds it in his own feeds, the group named by its name
            AppConfig.DeviceInfo.resetAppData();
            signIn("joon", "joon-pass2");
            // the splash may open the main screen before the sign-in is stored
            waitFor(() -> "U1002".equals(AppConfig.DeviceInfo.getUserId()) ? true : null);
            FragmentActivity joonMain = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            FeedListFragment all = FeedListFragment.newInstance();
            joonMain.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, all).commitNow();
            TTTalkContent.Feed got = waitFor(() -> all.feeds.isEmpty() ? null : all.feeds.get(0));
            assertEquals(posted.getString("feedId"), got.feedId);
            // The group shows as a recipient with a nonzero type and its name, not as its members.
            assertTrue(got.recipients.stream().anyMatch(r -> r.recptType != 0 && "Night Shift".equals(r.recptName)));
        } finally {
            server.stop();
        }
    }

    /**
     * Returns the first of the server's feeds, or null while none is stored, so it can be polled
     * by `waitFor`. The JSONException is rethrown unchecked because the polling lambda cannot
     * throw checked exceptions.
     */
    private static JSONObject latestFeed(BackendServer server) {
        try {
            List<JSONObject> all = server.getFeeds().allFeeds();
            return all.isEmpty() ? null : all.get(0);
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Types the name, waits until the search list is showing at least one row, then clicks row 0.
     * So the first match is taken, and a name matching several entries would pick whichever the
     * list orders first.
     */
    private static void pickRecipient(FeedComposeActivity compose, String name) {
        EditText input = compose.recipientEdit.getInputText();
        input.setText(name);
        waitFor(() -> compose.isSearchVisible() && compose.searchList.getCount() > 0 ? true : null);
        // `performItemClick` needs a row view, so one is built fresh from the adapter for position
        // 0.
        compose.searchList.performItemClick(compose.searchList.getAdapter().getView(0, null, compose.searchList), 0, 0);
    }

    /** Searches the place service the way MapActivity does and builds the place it returns. */
    private static TTTalkContent.FeedAttachPlace searchPlace(FeedComposeActivity compose, String query) throws Exception {
        // The callback fills this reference; `waitFor` then polls it, and an error response fails
        // the test at once.
        java.util.concurrent.atomic.AtomicReference<List<TTTalkContent.Place>> found = new java.util.concurrent.atomic.AtomicReference<>();
        ServerApi.requestPlaceAutocomplete(compose, 0, query, new com.lorsatix.mthink.net.UploadCallback() {
            public void onStart(int code, String id) { }
            public com.lorsatix.mthink.response.ResponseBase parseResponse(int code, String id, String body) {
                return com.lorsatix.mthink.response.ResponseBase.parseAs(com.lorsatix.mthink.response.ResponseMapPlaceSearch.class, body);
            }
            public void onSuccess(int code, String id, com.lorsatix.mthink.response.ResponseBase r) {
                found.set(((com.lorsatix.mthink.response.ResponseMapPlaceSearch) r).places);
            }
            public void onError(int code, int status, com.lorsatix.mthink.response.ErrorResponse e) { throw new AssertionError(e.message); }
        });
        // Only the first search hit is used.
        TTTalkContent.Place hit = waitFor(() -> found.get() == null ? null : found.get().get(0));
        // the map screen keeps a snapshot of the map as the place's picture
        com.lorsatix.mthink.common.FileLoader.FileImage map = com.lorsatix.mthink.common.FileLoader
                .saveBitmapToTempCache(Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888));
        TTTalkContent.FeedAttachPlace place = new TTTalkContent.FeedAttachPlace();
        place.localPath = map.path;
        place.fileName = map.name;
        place.fileSize = map.size;
        place.width = map.width;
        place.height = map.height;
        // The address joins the hit's establishment and location with one space, and
        // `feed.getPlace().address` is later compared against it.
        place.address = hit.mEstablish + " " + hit.mLocation;
        // The coordinates are fixed here rather than read from the search hit.
        place.latitude = 37.4979;
        place.longitude = 127.0276;
        return place;
    }

    /**
     * Writes a blank 100×80 PNG into the app cache and returns a file Uri for it. PNG is lossless,
     * so the quality argument has no effect.
     */
    private static Uri photo(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * Fails unless the sign-in flow ends by starting the main activity.
     */
    private static void signIn(String id, String password) {
        assertEquals(TTTalkMainActivity.class.getName(), TestHosts.signIn(id, password).getComponent().getClassName());
    }
}
