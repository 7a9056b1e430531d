/*
 * Seeds the backend with two feeds in CH01 and one in CH02, then subscribes user U1001 to CH01,
 * all before sign-in. The test opens the channel page from the sliding menu, picks CH01 and passes
 * that page's result intent back to the main screen. It expects the feed tab to switch to type 5
 * and show only CH01's two feeds, newest first. A confirmed delete-all must then empty that list
 * while the backend still holds both CH01 feeds.
 */
package com.lorsatix.mthink.activity;

import static com.lorsatix.mthink.TestHosts.containsText;
import static com.lorsatix.mthink.TestHosts.shownDialog;
import static com.lorsatix.mthink.TestHosts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;


import com.lorsatix.mthink.TestHosts;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.store.TTTalkContent;

@RunWith(RobolectricTestRunner.class)
public class ChannelFeedsTest {

    @Test
    public void aPickedChannelShowsItsFeedsAndDeleteAllEmptiesThemForTheUser() throws Exception {
        BackendServer server = TestHosts.startBackend();
        try {
            JSONObject joon = server.getStore().findUserByAccount("joon");
            server.getFeeds().addFeed(joon, 0, "", "ward news 1", Collections.singletonList("CH01"));
            // Separates the two CH01 feeds by a couple of milliseconds, so the newest-first order
            // checked below is settled.
            Thread.sleep(2);
            server.getFeeds().addFeed(joon, 0, "", "ward news 2", Collections.singletonList("CH01"));
            server.getFeeds().addFeed(joon, 0, "", "nursing note", Collections.singletonList("CH02"));
            server.getGroups().subscribe("U1001", "CH01");

            TestHosts.startFirebase();
            Intent next = TestHosts.signIn("mina", "mina-pass1");
            TTTalkMainActivity main = Robolectric.buildActivity(TTTalkMainActivity.class, next).setup().get();
            // Channel list loading runs after sign-in; the menu needs all three channels before it
            // is searched.
            waitFor(() -> TTTalkContent.ChannelStore.getInstance().getChannels().size() == 3 ? true : null);

            // the sliding menu's channel section opens the channel page, which hands the subscribed channel back;
            // the feed tab shows its feeds only
            main.findViewById(R.id.title_left_button).performClick();
            ListView menu = main.menuFragment.getView().findViewById(R.id.menu_list);
            // Scans from past the header views up to, but not including, the last row for the
            // setting item of type 8, and returns its index; null keeps polling.
            int all = waitFor(() -> {
                for (int i = menu.getHeaderViewsCount(); i < menu.getCount() - 1; i++)
                    if (((SettingsItems.BaseSettingItem) menu.getItemAtPosition(i)).type == 8) return i;
                return null;
            });
            menu.performItemClick(null, all, all);
            // The intent the menu click started is reused both to build the channel page and to
            // match the result handed back.
            Intent started = shadowOf(main).getNextStartedActivity();
            ChannelActivity channels = Robolectric.buildActivity(ChannelActivity.class, started).setup().get();
            // peek gives the fragment on top of the channel page's view stack.
            ChannelListFragment list = (ChannelListFragment) channels.channelView.peek();
            // Walks the rows until CH01 is found; if it is absent the index runs past the list and
            // the get throws.
            int row = 0;
            while (!list.channels.get(row).channelId.equals("CH01")) row++;
            list.listView.performItemClick(null, row, row);
            // Delivers the channel page's result to the main screen as if the user had returned
            // from it.
            shadowOf(main).receiveResult(started, Activity.RESULT_OK, shadowOf(channels).getResultIntent());
            FeedListFragment feeds = (FeedListFragment) main.pagerAdapter.getItem(main.getTabPosition(0));
            waitFor(() -> feeds.getFeedType() == 5 && feeds.feeds.size() == 2 ? true : null);
            assertEquals("ward news 2", feeds.feeds.get(0).message);
            assertEquals("ward news 1", feeds.feeds.get(1).message);

            // delete-all, confirmed, empties the channel's page for mina; the channel keeps its feeds
            main.deleteAllChannelFeeds();
            String question = main.getString(R.string.message_delete_question);
            waitFor(() -> shownDialog(d -> containsText(d, question))).findViewById(R.id.dialog_button1).performClick();
            // Also waits for loading to finish, so an empty list left over from a refresh still in
            // progress is not taken as the result.
            waitFor(() -> feeds.feeds.isEmpty() && !feeds.isLoading() ? true : null);
            // The server still counts both CH01 feeds, so delete-all only cleared them from mina's
            // view.
            assertEquals(2, server.getFeeds().feedsOfGroup("CH01").size());
        } finally {
            server.stop();
        }
    }
}
