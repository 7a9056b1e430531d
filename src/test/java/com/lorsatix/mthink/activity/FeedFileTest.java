/*
 * Posts a feed with a file attached from the compose screen, then downloads it through the detail
 * screen and opens it. Robolectric's download manager only records requests. So the test reads the
 * recorded request, fetches its URL from the local backend into the destination itself, and marks
 * it successful. Then it sends the completion broadcast the app listens for. The bytes saved must
 * match the picked file, the store must record the local path, and a second tap must start a view
 * intent for that file.
 */
package com.lorsatix.mthink.activity;

import static com.lorsatix.mthink.TestHosts.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

import backend.BackendServer;

import com.lorsatix.mthink.TestHosts;
import com.lorsatix.mthink.common.explore.FileItem;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.store.TTTalkContent;

/** A file attached on the compose screen is downloaded from the feed detail screen, then opened. */
@RunWith(RobolectricTestRunner.class)
public class FeedFileTest {

    @Test
    public void attachedFileIsDownloadedFromTheDetailAndThenOpened() throws Exception {
        BackendServer server = TestHosts.startBackend();
        try {
            String ward = server.getGroups().create("U1001", "Ward", 0, Arrays.asList("U1002")).getString("grpId");
            TestHosts.signIn("mina", "mina-pass1");
            // Waits until the signed-in app's store knows the group, so the compose screen opened
            // with its id can resolve it.
            waitFor(() -> TTTalkContent.ChannelStore.getInstance().getGroup(ward));
            byte[] rota = new byte[3000];
            // A 3000-byte pattern (0, 7, 14, …, wrapping past 255) so the content check at the end
            // compares real data.
            for (int i = 0; i < rota.length; i++) rota[i] = (byte) (i * 7);
            File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "rota.pdf");
            Files.write(picked.toPath(), rota);

            // composed in the group with the file as the file picker returns it
            FeedComposeActivity compose = Robolectric.buildActivity(FeedComposeActivity.class,
                    new Intent().putExtra("tttalk_fragment_group_id", ward)).setup().get();
            compose.messageEdit.setText("This week's rota");
            // The item's subtitle carries the picked file's absolute path, and its size the byte
            // count.
            FileItem item = new FileItem();
            item.name = "rota.pdf";
            item.size = rota.length;
            item.subtitle = picked.getAbsolutePath();
            compose.onActivityResult(4, Activity.RESULT_OK, new Intent()
                    .putParcelableArrayListExtra("filepicker_activity_attach_files", new ArrayList<>(Arrays.asList(item))));
            // The file row must be listed and the done button enabled before posting.
            waitFor(() -> compose.attachFileList.getChildCount() == 1 && compose.rightButton.isEnabled() ? true : null);
            compose.rightButton.performClick();
            JSONObject feed = waitFor(() -> {
                try {
                    List<JSONObject> feeds = server.getFeeds().feedsOfGroup(ward);
                    return feeds.isEmpty() ? null : feeds.get(0);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            });

            // once the app keeps the server's copy of the file, the picked one is gone from the device
            String fileId = feed.getJSONArray("files").getJSONObject(0).getString("fileId");
            // Waits until the store's copy of the feed holds the server's fileId for its first
            // attachment. Only then is the picked file deleted, so the later download must come
            // from the server.
            waitFor(() -> {
                TTTalkContent.Feed kept = TTTalkContent.ChannelStore.getInstance().getFeed(0, feed.optString("feedId"));
                return kept != null && fileId.equals(kept.getAttachFiles().get(0).fileId) ? true : null;
            });
            picked.delete();
            FeedDetailActivity screen = Robolectric.buildActivity(FeedDetailActivity.class, new Intent()
                    .putExtra("tttalk_fragment_title_has", true).putExtra("tttalk_fragment_group_id", ward)
                    .putExtra("tttalk_fragment_feed_id", feed.getString("feedId"))
                    .putExtra("tttalk_fragment_feed_type", 0)).setup().get();
            FeedDetailFragment detail = (FeedDetailFragment) screen.fragmentContainer.peek();
            View row = waitFor(() -> detail.headerView.fileAttachList.getChildCount() == 1 ? detail.headerView.fileAttachList.getChildAt(0) : null);
            assertEquals("rota.pdf", ((TextView) row.findViewById(R.id.file_name_text)).getText().toString());
            // Write permission is granted before the tap so the storage permission check passes
            // without a prompt.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            row.performClick();
            String question = screen.getString(R.string.feed_deatil_download_file_question);
            waitFor(() -> TestHosts.shownDialog(d -> TestHosts.containsText(d, question))).findViewById(R.id.dialog_button1).performClick();

            // the system's download manager fetches the url into the destination and says it is done
            DownloadManager manager = (DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE);
            // Exactly one download was enqueued by confirming the dialog.
            assertEquals(1, shadowOf(manager).getRequestCount());
            // The request id is not handed back to the test, so ids are scanned upward from 0
            // until a recorded request is found.
            long id = 0;
            while (shadowOf(manager).getRequest(id) == null) id++;
            ShadowDownloadManager.ShadowRequest request = Shadow.extract(shadowOf(manager).getRequest(id));
            File destination = new File(request.getDestination().getPath());
            // `Files.copy` needs the parent directory to exist and fails if the target already
            // exists.
            destination.getParentFile().mkdirs();
            try (InputStream in = new URL(request.getUri().toString()).openStream()) {
                Files.copy(in, destination.toPath());
            }
            request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            // Registered before the broadcast so queries to the "downloads" authority are answered
            // by `TestHosts.Downloads`.
            Robolectric.setupContentProvider(TestHosts.Downloads.class, "downloads");
            screen.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            // The row's tag is the attachment object, which gains a local file once the app
            // handles the completion.
            TTTalkContent.FeedAttachFile file = waitFor(() -> ((TTTalkContent.FeedAttachFile) row.getTag()).hasLocalFile()
                    ? (TTTalkContent.FeedAttachFile) row.getTag() : null);
            assertArrayEquals(rota, Files.readAllBytes(file.getLocalFile().toPath()));
            // the app keeps where the file was saved
            assertEquals(file.localPath, TTTalkContent.ChannelStore.getInstance().getFeed(0, feed.getString("feedId")).getAttachFiles().get(0).localPath);

            // a second tap opens the downloaded file
            row.performClick();
            Intent open = waitFor(() -> shadowOf(screen).getNextStartedActivity());
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals(Uri.fromFile(file.getLocalFile()), open.getData());
        } finally {
            server.stop();
        }
    }
}
