/*
 * Tests the feed detail screen against a local backend, checking each action both on screen and in
 * the server's stored comments and feeds. Each test signs mina in fresh and stops the server
 * afterwards. The test builds a group and a feed directly on the server, opens the detail screen
 * on it and waits for its first comment sync. It then writes two comments, refuses an empty one
 * and edits and deletes through the long-press menu listener. Last, it shares the feed to a second
 * group.
 */
package com.lorsatix.mthink.activity;

import static com.lorsatix.mthink.TestHosts.containsText;
import static com.lorsatix.mthink.TestHosts.shownDialog;
import static com.lorsatix.mthink.TestHosts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

import com.lorsatix.mthink.TestHosts;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.net.TaskUtils;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.popup.PopupMenu;

/** The feed detail screen: comments written, edited and deleted on it, and the feed shared to another group. */
@RunWith(RobolectricTestRunner.class)
public class FeedDetailTest {
    private BackendServer server;

    @Before
    public void signIn() throws Exception {
        server = TestHosts.startBackend();
        TestHosts.signIn("mina", "mina-pass1");
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /**
     * Reads the comments straight from the server's store, bypassing the app, so the counts
     * reflect what actually reached the server.
     */
    private JSONArray comments(String feedId) throws Exception {
        return server.getFeeds().getComments(feedId);
    }

    @Test
    public void commentsWrittenEditedDeletedAndFeedShared() throws Exception {
        JSONObject mina = server.getStore().findUser("U1001");
        // A group owned by mina with U1002 as member; its id is read from the created group's
        // JSON.
        String ward = server.getGroups().create("U1001", "Ward", 0, Arrays.asList("U1002")).getString("grpId");
        String feedId = server.getFeeds().addFeed(mina, 0, "Ward rounds", "Rounds at nine", Arrays.asList(ward))
                .getString("feedId");

        // The screen is opened with the group, the feed and type 0, as the list would open it.
        Intent intent = new Intent().putExtra("tttalk_fragment_title_has", true)
                .putExtra("tttalk_fragment_group_id", ward)
                .putExtra("tttalk_fragment_feed_id", feedId)
                .putExtra("tttalk_fragment_feed_type", 0);
        FeedDetailActivity screen = Robolectric.buildActivity(FeedDetailActivity.class, intent).setup().get();
        waitFor(() -> containsText(screen.getWindow().getDecorView(), "Ward rounds") ? true : null);
        // the screen first syncs the feed's stored comments with the server's
        FeedDetailFragment detail = (FeedDetailFragment) screen.fragmentContainer.peek();
        // Waiting for the first comment task to finish keeps that sync from racing the comments
        // sent below.
        waitFor(() -> detail.commentTask != null && !TaskUtils.isRunning(detail.commentTask) ? true : null);

        for (String text : new String[] {"first #rounds", "second"}) {
            // Each send waits for the server's count to grow before the next one. This keeps
            // "first #rounds" ahead of "second", which the index checks below rely on.
            int before = comments(feedId).length();
            ((EditText) screen.findViewById(R.id.edit_comment_input)).setText(text);
            screen.findViewById(R.id.btn_comment_send).performClick();
            waitFor(() -> {
                try {
                    return comments(feedId).length() > before ? true : null;
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            });
        }
        // The header's count reads "Comments 2" once both sends are listed on screen.
        waitFor(() -> containsText(screen.getWindow().getDecorView(), "Comments 2") ? true : null);
        waitFor(() -> containsText(screen.getWindow().getDecorView(), "second") ? true : null);
        assertEquals("first #rounds", detail.comments.get(0).comment);
        assertEquals("second", detail.comments.get(1).comment);

        // an empty comment is refused on the screen and never sent
        screen.findViewById(R.id.btn_comment_send).performClick();
        String empty = screen.getString(R.string.feed_compose_message_empty);
        waitFor(() -> shownDialog(d -> containsText(d, empty))).dismiss();
        // Still 2 on the server, so the refused comment never left the device.
        assertEquals(2, comments(feedId).length());

        // edit and delete, as the comment's long-press menu hands them on
        TalkMessageLongClickListener longPress = new TalkMessageLongClickListener(detail);
        new FeedDetailMenuListener(longPress, detail.comments.get(0))
                .onItemSelected(null, new PopupMenu.PopupMenuItem(R.string.action_edit));
        // The edit screen is pushed on the detail activity's fragment stack; the wait passes when
        // it is on top.
        CommentEditFragment edit = waitFor(() -> screen.fragmentContainer.peek() instanceof CommentEditFragment
                ? (CommentEditFragment) screen.fragmentContainer.peek() : null);
        ((EditText) edit.getView().findViewById(R.id.edit_comment_input)).setText("first, edited");
        edit.getView().findViewById(R.id.btn_edit_done).performClick();
        // Done pops back to the detail fragment itself, which then shows the edited text.
        waitFor(() -> screen.fragmentContainer.peek() == detail
                && containsText(screen.getWindow().getDecorView(), "first, edited") ? true : null);
        assertEquals("first, edited", comments(feedId).getJSONObject(0).getString("commentContent"));

        new FeedDetailMenuListener(longPress, detail.comments.get(1))
                .onItemSelected(null, new PopupMenu.PopupMenuItem(R.string.action_delete));
        String question = screen.getString(R.string.message_delete_question);
        // `dialog_button1` confirms the delete question.
        waitFor(() -> shownDialog(d -> containsText(d, question))).findViewById(R.id.dialog_button1).performClick();
        waitFor(() -> "Comments 1".equals(detail.headerView.commentButton.getText().toString()) ? true : null);
        assertEquals(1, detail.comments.size());
        assertEquals(1, comments(feedId).length());
        // The deleted comment's text is gone from the whole window, not just the list.
        assertEquals(false, containsText(screen.getWindow().getDecorView(), "second"));

        // share: the header's share button opens the share screen; sent to the radiology group,
        // the feed shows there as a share of this one
        String radiology = server.getGroups().create("U1001", "Radiology", 0, Arrays.asList("U1002")).getString("grpId");
        screen.findViewById(R.id.btn_share_layout).performClick();
        Intent next = waitFor(() -> shadowOf(screen).getNextStartedActivity());
        assertEquals(FeedShareActivity.class.getName(), next.getComponent().getClassName());
        FeedShareActivity share = Robolectric.buildActivity(FeedShareActivity.class, next).setup().get();
        // Recipient type 1 is what this test gives the group entry, added to the share screen's
        // field directly instead of through its search.
        TTTalkContent.FeedRecipient group = new TTTalkContent.FeedRecipient();
        group.recptId = radiology;
        group.recptType = 1;
        group.recptName = "Radiology";
        share.recipientEdit.addRecipient(group);
        share.findViewById(R.id.title_right_button).performClick();
        JSONObject shared = waitFor(() -> {
            try {
                return server.getFeeds().feedsOfGroup(radiology).isEmpty() ? null : server.getFeeds().feedsOfGroup(radiology).get(0);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The shared feed carries a `share` object whose feedId points back to the original feed.
        assertEquals(feedId, shared.getJSONObject("share").getString("feedId"));
    }
}
