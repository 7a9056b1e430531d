/*
 * Checks that a hashtag in a feed's body becomes a tappable link that opens a screen listing only
 * the feeds carrying that tag. The backend is seeded with three feeds from joon to mina, two of
 * them tagged. Mina is signed in, and the test waits for the main screen's feed tab to hold all
 * three. It then clicks the single tag span in the newest row, builds the hashtag screen from the
 * started intent and checks its list. The backend is stopped in a finally block so a failing
 * assertion does not leave it running.
 */
package com.lorsatix.mthink.activity;

import static com.lorsatix.mthink.TestHosts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;

import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;


import com.lorsatix.mthink.TestHosts;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.hashtag.TagLinkSpan;

@RunWith(RobolectricTestRunner.class)
public class HashTagFeedTest {

    @Test
    public void aHashtagTappedInAFeedListsTheFeedsThatCarryIt() throws Exception {
        BackendServer server = TestHosts.startBackend();
        try {
            // joon writes mina two feeds tagged #ward7 and one without a tag
            JSONObject joon = server.getStore().findUserByAccount("joon");
            post(server, joon, "Rounds moved to 9 <thing:hash>#ward7</thing:hash>", "#ward7");
            post(server, joon, "lunch at noon", null);
            post(server, joon, "<thing:hash>#ward7</thing:hash> keys at the desk", "#ward7");

            TestHosts.startFirebase();
            Intent next = TestHosts.signIn("mina", "mina-pass1");
            TTTalkMainActivity main = Robolectric.buildActivity(TTTalkMainActivity.class, next).setup().get();
            FeedListFragment feeds = (FeedListFragment) main.pagerAdapter.getItem(main.getTabPosition(0));
            waitFor(() -> feeds.feeds.size() == 3 ? true : null);

            // the tag in the newest feed's text is tapped
            TTTalkContent.Feed newest = feeds.feeds.get(0);
            // findAdapterItem returns nothing until the row is bound, so waitFor keeps polling
            // until it is.
            FeedListFragment.FeedViewHolder row = waitFor(() -> feeds.findAdapterItem(newest.feedId));
            Spanned text = (Spanned) row.bodyText.getText();
            // The stored message carries the tag markup, but the row shows plain text, and the tag
            // line lists the hashtag on its own.
            assertEquals("#ward7 keys at the desk", text.toString());
            assertEquals("#ward7", row.tagsText.getText().toString());
            TagLinkSpan[] tags = text.getSpans(0, text.length(), TagLinkSpan.class);
            assertEquals(1, tags.length);
            tags[0].onClick(row.bodyText);

            // the hashtag screen opens and lists just the two tagged feeds
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(FeedHashTagActivity.class.getName(), started.getComponent().getClassName());
            FeedHashTagActivity screen = Robolectric.buildActivity(FeedHashTagActivity.class, started).setup().get();
            FeedListFragment tagged = (FeedListFragment) screen.fragmentContainer.peek();
            waitFor(() -> tagged.feeds.size() == 2 && !tagged.isLoading() ? true : null);
            // Newest first: the third post, written last, comes before the first, and the messages
            // keep their markup as stored.
            assertEquals("<thing:hash>#ward7</thing:hash> keys at the desk", tagged.feeds.get(0).message);
            assertEquals("Rounds moved to 9 <thing:hash>#ward7</thing:hash>", tagged.feeds.get(1).message);

            // the feed tab's write button opens the compose screen
            feeds.getView().findViewById(R.id.write_feed_button).performClick();
            assertEquals(FeedComposeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        } finally {
            server.stop();
        }
    }

    /**
     * Adds one feed from the writer to U1001 and, only when tag is non-null, sets its hashtags
     * field to that single tag. The 2 ms sleep gives consecutive posts different times, which the
     * newest-first checks depend on.
     */
    private static void post(BackendServer server, JSONObject writer, String content, String tag) throws Exception {
        JSONObject feed = server.getFeeds().addFeed(writer, 0, "", content, Collections.singletonList("U1001"));
        if (tag != null)
            server.getFeeds().putFields(feed.getString("feedId"), new JSONObject().put("hashtags", new JSONArray().put(tag)), null);
        Thread.sleep(2);
    }
}
