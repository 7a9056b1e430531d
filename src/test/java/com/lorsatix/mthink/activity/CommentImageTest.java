/*
 * Drives the feed detail screen end to end against a local backend replacement. The test signs
 * mina in, creates a group and a feed directly through the server's stores, opens
 * FeedDetailActivity on that feed, attaches a generated PNG through a faked picker result and
 * sends a comment. It then checks the comment both in the backend's store and in the on-screen
 * row. Each waitFor gets a lambda that returns null until its condition holds, so every step
 * begins only after the asynchronous work before it has finished.
 */
package com.lorsatix.mthink.activity;

import static com.lorsatix.mthink.TestHosts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

import com.lorsatix.mthink.TestHosts;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.net.TaskUtils;

/** A comment with a photo picked on the feed detail screen: shown with its photo, and the backend keeps the photo. */
@RunWith(RobolectricTestRunner.class)
public class CommentImageTest {

    @Test
    public void commentWithPickedImageIsShownAndKept() throws Exception {
        // Started before the try block so that finally has a server to stop. If startBackend
        // itself throws, there is nothing to stop.
        BackendServer server = TestHosts.startBackend();
        try {
            TestHosts.signIn("mina", "mina-pass1");
            JSONObject mina = server.getStore().findUser("U1001");
            // Creates a group owned by U1001 with U1002 as its member. The returned JSON's grpId
            // is both the feed's target and the screen's group extra.
            String ward = server.getGroups().create("U1001", "Ward", 0, Arrays.asList("U1002")).getString("grpId");
            // The mina JSON from findUser becomes the feed's author. The returned feedId is reused
            // for the intent and for reading comments back from the backend.
            String feedId = server.getFeeds().addFeed(mina, 0, "Ward rounds", "Rounds at nine", Arrays.asList(ward))
                    .getString("feedId");
            // These extras select which feed the detail screen loads, so the keys must be the ones
            // the screen reads. Type 0 matches the type the feed was added with.
            Intent intent = new Intent().putExtra("tttalk_fragment_title_has", true)
                    .putExtra("tttalk_fragment_group_id", ward)
                    .putExtra("tttalk_fragment_feed_id", feedId)
                    .putExtra("tttalk_fragment_feed_type", 0);
            // setup() runs the activity through create, start and resume, after which the top of
            // fragmentContainer should become the detail fragment.
            FeedDetailActivity screen = Robolectric.buildActivity(FeedDetailActivity.class, intent).setup().get();
            FeedDetailFragment detail = waitFor(() -> screen.fragmentContainer.peek() instanceof FeedDetailFragment
                    ? (FeedDetailFragment) screen.fragmentContainer.peek() : null);
            // Waits until the fragment's comment-loading task exists and has stopped running, so
            // the comment sent later is not raced by the initial load.
            waitFor(() -> detail.commentTask != null && !TaskUtils.isRunning(detail.commentTask) ? true : null);

            // the attach button opens the picker; the photo comes back as the gallery answers
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Storage permission is granted just before this click, so the click can start the
            // chooser that the next lines expect.
            screen.findViewById(R.id.btn_attch_image).performClick();
            Intent picker = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
            // Answers the chooser as the gallery would, with a file Uri written by photo().
            shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(photo("ward.png")));
            // The layout's tag is used as the signal that the picked image is attached; sending
            // earlier could go out without it.
            waitFor(() -> detail.attachedImageLayout.getTag() != null ? true : null);

            ((EditText) screen.findViewById(R.id.edit_comment_input)).setText("chart attached");
            screen.findViewById(R.id.btn_comment_send).performClick();
            // Polls the backend until exactly one comment is stored for the feed. The JSON calls'
            // checked exceptions are rethrown as AssertionError because the lambda cannot throw
            // them.
            JSONObject kept = waitFor(() -> {
                try {
                    return server.getFeeds().getComments(feedId).length() == 1
                            ? server.getFeeds().getComments(feedId).getJSONObject(0) : null;
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            });
            assertEquals("chart attached", kept.getString("commentContent"));
            // A positive fileSize shows that the photo's bytes reached the backend along with the
            // text.
            assertTrue(kept.getJSONObject("file").getLong("fileSize") > 0);

            // the sent comment's row shows its photo
            waitFor(() -> detail.comments.size() == 1 && detail.comments.get(0).state == 0 ? true : null);
            // Looks up the row's view holder by the comment's rowId, retrying while none is bound
            // yet.
            FeedDetailFragment.CommentViewHolder row = waitFor(() -> detail.findHolderById(detail.comments.get(0).rowId));
            assertEquals(View.VISIBLE, row.imageLayout.getVisibility());
            assertTrue(detail.comments.get(0).hasAttachment());
        } finally {
            server.stop();
        }
    }

    /**
     * Writes a 100 by 80 ARGB bitmap into the app's cache directory as PNG and returns a file Uri
     * for it. Nothing is drawn, so its pixels are all transparent, which is enough because only
     * the attachment itself is checked.
     */
    private static Uri photo(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }
}
