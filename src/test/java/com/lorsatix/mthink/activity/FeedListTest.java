/*
 * Exercises the group feed list against a local backend seeded with more feeds than one page. The
 * test checks newest-first paging and likes and bookmarks reflected in the rows and the bookmark
 * list. It also checks that deleting another user's feed is refused with 403 while mina's own
 * leaves the list, and that the unread list pages. The list fragments are swapped into one bare
 * host activity with `show`. `send` and `sendError` call the server API directly and wait for the
 * callback's result.
 */
package com.lorsatix.mthink.activity;

import static com.lorsatix.mthink.TestHosts.containsText;
import static com.lorsatix.mthink.TestHosts.shownDialog;
import static com.lorsatix.mthink.TestHosts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

import com.lorsatix.mthink.TestHosts;
import com.lorsatix.mthink.common.ChannelHolder;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.net.TaskUtils;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.response.ResponseStatus;
import com.lorsatix.mthink.store.TTTalkContent;

@RunWith(RobolectricTestRunner.class)
public class FeedListTest {

    @Test
    public void groupFeedsPageNewestFirstShowLikeAndBookmarkAndLeaveWhenDeleted() throws Exception {
        BackendServer server = TestHosts.startBackend();
        try {
            // joon's group with mina in it holds 22 feeds, more than the first page of 20
            JSONObject mina = server.getStore().findUserByAccount("mina");
            JSONObject joon = server.getStore().findUserByAccount("joon");
            String group = server.getGroups().create("U1002", "Ward 7", 0, Arrays.asList("U1001")).getString("grpId");
            // Even i are mina's, odd i joon's, so note 22 (newest) is mina's and note 21 joon's.
            // The 2 ms sleep gives each feed a later timestamp, making the newest-first order
            // strict.
            for (int i = 1; i <= 22; i++) {
                server.getFeeds().addFeed(i % 2 == 0 ? mina : joon, 0, "", "note " + i, Collections.singletonList(group));
                Thread.sleep(2);
            }

            // signed in through the app, mina opens the group's feeds (as the group screen shows them)
            signIn("mina", "mina-pass1");
            FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            FeedListFragment feeds = show(main, FeedListFragment.newInstance(group));
            // The first page holds notes 22 down to 3, newest first.
            waitFor(() -> feeds.feeds.size() == 20 ? true : null);
            assertEquals("note 22", feeds.feeds.get(0).message);
            assertEquals("note 21", feeds.feeds.get(1).message);
            assertEquals("note 20", feeds.feeds.get(2).message);
            // scrolling to the end asks for the next page
            feeds.recyclerView.scrollBy(0, 100000);
            waitFor(() -> feeds.feeds.size() == 22 ? true : null);
            assertEquals("note 1", feeds.feeds.get(21).message);

            // a like on the newest row shows at once and stays when the server takes it
            feeds.recyclerView.scrollToPosition(0);
            TTTalkContent.Feed newest = feeds.feeds.get(0);
            FeedListFragment.FeedViewHolder row = waitFor(() -> feeds.findAdapterItem(newest.feedId));
            // Tapping the photo target sends a like for that feed.
            row.photoTarget.performClick();
            // Checks the row only after the like request has finished, so the state shown is the
            // one kept after the server reply.
            waitFor(() -> !sympathyRunning(feeds) ? true : null);
            assertTrue(row.photoTarget.isSelected());
            assertEquals("1", row.likeCountText.getText().toString());

            // the detail screen bookmarks it and tells the list
            assertTrue(send(cb -> ServerApi.requestFeedBookmark(main, 0, newest.feedId, "U1001", true, cb)).isOk());
            newest.updateBookmark(main, true);
            ChannelHolder.getInstance(main).update(newest);
            waitFor(() -> row.favoriteIcon.getVisibility() == View.VISIBLE ? true : null);

            // the bookmark list holds just that feed, liked once
            FeedListFragment bookmarks = FeedListFragment.newInstance();
            // Per the comment above, this type lists bookmarks.
            bookmarks.setFeedType(3);
            show(main, bookmarks);
            TTTalkContent.Feed kept = waitFor(() -> bookmarks.feeds.size() == 1 ? bookmarks.feeds.get(0) : null);
            assertEquals(newest.feedId, kept.feedId);
            assertTrue(kept.bookmark && kept.like);
            assertEquals(1, kept.likes);

            // a feed another user wrote is not mina's to delete; her own one leaves the list
            show(main, feeds);
            waitFor(() -> feeds.feeds.size() == 20 ? true : null);
            // Index 1 is note 21, joon's.
            TTTalkContent.Feed joons = feeds.feeds.get(1);
            assertEquals(403, sendError(cb -> ServerApi.requestFeedRemove(main, 0, joons.feedId, group, cb)));
            // (her row's menu: delete, then yes to the question)
            TTTalkContent.Feed own = feeds.feeds.get(2);
            feeds.recyclerView.scrollToPosition(2);
            waitFor(() -> feeds.findAdapterItem(own.feedId)).optionButton.performClick();
            ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list_view);
            // The delete item is the last entry in the row's popup menu.
            menu.performItemClick(null, menu.getAdapter().getCount() - 1, 0);
            String question = main.getString(R.string.message_delete_question);
            waitFor(() -> shownDialog(d -> containsText(d, question))).findViewById(R.id.dialog_button1).performClick();
            waitFor(() -> feeds.findFeed(own.feedId) == null ? true : null);
            assertNotNull(feeds.findFeed(joons.feedId));
            // One fewer than the reloaded page of 20.
            assertEquals(19, feeds.feeds.size());

            // the unread list leaves out her own (read) feeds, 10 of the first page, and still gets page 2
            FeedListFragment unread = FeedListFragment.newInstance();
            unread.setFeedType(2);
            show(main, unread);
            // With mina's own feeds left out, a first page of 20 holds ten of joon's odd notes (21
            // down to 3). Page 2 adds note 1, giving 11.
            waitFor(() -> unread.feeds.size() == 10 ? true : null);
            unread.recyclerView.scrollBy(0, 100000);
            waitFor(() -> unread.feeds.size() == 11 ? true : null);
            assertEquals("note 1", unread.feeds.get(10).message);
        } finally {
            server.stop();
        }
    }

    /**
     * True while the list's like request is still in progress.
     */
    private static boolean sympathyRunning(FeedListFragment feeds) {
        return TaskUtils.isRunning(feeds.sympathyTask);
    }

    /**
     * `commitNow` runs the swap at once, and the same fragment is returned so callers can read its
     * fields.
     */
    private static FeedListFragment show(FragmentActivity host, FeedListFragment state) {
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, state).commitNow();
        return state;
    }

    private static void signIn(String id, String password) {
        assertEquals(TTTalkMainActivity.class.getName(), TestHosts.signIn(id, password).getComponent().getClassName());
    }

    /**
     * Runs one API call with a callback that parses the body as a status response. It returns that
     * response once it arrives, and any error fails the test.
     */
    private static ResponseStatus send(java.util.function.Consumer<UploadCallback> request) {
        AtomicReference<ResponseBase> done = new AtomicReference<>();
        request.accept(new UploadCallback() {
            public void onStart(int code, String id) { }
            public ResponseBase parseResponse(int code, String id, String body) { return ResponseBase.parseAs(ResponseStatus.class, body); }
            public void onSuccess(int code, String id, ResponseBase response) { done.set(response); }
            public void onError(int code, int status, ErrorResponse response) { throw new AssertionError(response.message); }
        });
        return (ResponseStatus) waitFor(done::get);
    }

    /**
     * The reverse of `send`: success fails the test, and the status passed to `onError` is
     * returned.
     */
    private static int sendError(java.util.function.Consumer<UploadCallback> request) {
        AtomicReference<Integer> done = new AtomicReference<>();
        request.accept(new UploadCallback() {
            public void onStart(int code, String id) { }
            public ResponseBase parseResponse(int code, String id, String body) { return ResponseBase.parseAs(ResponseStatus.class, body); }
            public void onSuccess(int code, String id, ResponseBase response) { throw new AssertionError("deleted"); }
            public void onError(int code, int status, ErrorResponse response) { done.set(status); }
        });
        return waitFor(done::get);
    }
}
