/*
 * Checks SearchActivity's feed and chat tabs against a local backend. The test posts two feeds to
 * a new group and opens a FeedListFragment so that they reach the app. It then inserts a chat room
 * and two messages directly and searches for ultrasound: each tab must show exactly one matching
 * row. Clearing the query must empty the chat tab. A recreated activity must then search through
 * the chat fragment its fragment manager restored. arrive gives each message a strictly later time
 * than the one before.
 */
package com.lorsatix.mthink.activity;

import static com.lorsatix.mthink.TestHosts.containsText;
import static com.lorsatix.mthink.TestHosts.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.TestHosts;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.store.TTTalkContent;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void aWordFindsTheFeedAndTheChatMessageThatHoldItAndAnEmptyQueryNothing() throws Exception {
        BackendServer server = TestHosts.startBackend();
        try {
            signIn("mina", "mina-pass1");
            // two feeds reach the store as the group's feed list keeps them
            JSONObject joon = server.getStore().findUserByAccount("joon");
            // joon (U1002) creates the group with mina (U1001) as a member; both feeds are posted
            // to it.
            String group = server.getGroups().create("U1002", "Ward 7", 0, Arrays.asList("U1001")).getString("grpId");
            server.getFeeds().addFeed(joon, 0, "", "bring the ultrasound probe", Collections.singletonList(group));
            server.getFeeds().addFeed(joon, 0, "", "lunch at noon", Collections.singletonList(group));
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            FeedListFragment feeds = FeedListFragment.newInstance(group);
            host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, feeds).commitNow();
            // Waits until the fragment holds both feeds before searching.
            waitFor(() -> feeds.feeds.size() == 2 ? true : null);

            // two chat messages arrive in a room and are kept as the arrival code keeps them
            Context context = TTTalkApplication.appContext;
            TTTalkContent.ChatRoom room = new TTTalkContent.ChatRoom();
            room.topic = TTTalkContent.ChatRoom.buildTopicPath("room-search");
            // Type 20, the topic and the create time are set before insert; joon is the one member
            // added.
            room.type = 20;
            room.createDate = System.currentTimeMillis();
            room.addMember(TTTalkContent.ChannelStore.getInstance().findUser("U1002"));
            room.insert(context);
            arrive(context, room.topic, "the ultrasound is free now");
            arrive(context, room.topic, "see you at rounds");

            SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
            // searchTabs entry 0 holds the feed search fragment and entry 1 the chat one, as the
            // casts show.
            SearchFeedFragment feedTab = (SearchFeedFragment) search.searchTabs.get(0).getFragment();
            search.searchEditText.setText("ultrasound");
            waitFor(() -> containsText(feedTab.listView, "bring the ultrasound probe")
                    && !containsText(feedTab.listView, "lunch at noon") ? true : null);
            // Footer rows are subtracted so only result rows are counted.
            assertEquals(1, feedTab.listView.getAdapter().getCount() - feedTab.listView.getFooterViewsCount());

            // the chat tab takes the same word and finds the one message
            SearchChatFragment chatTab = (SearchChatFragment) search.searchTabs.get(1).getFragment();
            // The chat page is shown after the word is typed, and it must still find the message.
            search.pager.setCurrentItem(1);
            waitFor(() -> containsText(chatTab.listView, "the ultrasound is free now")
                    && !containsText(chatTab.listView, "see you at rounds") ? true : null);
            assertEquals(1, chatTab.listView.getAdapter().getCount() - chatTab.listView.getFooterViewsCount());

            // an emptied query shows no results
            search.searchEditText.setText("");
            // Right after the query is cleared, the chat list must have neither footers nor rows,
            // checked before any wait.
            assertEquals(0, chatTab.listView.getFooterViewsCount());
            assertEquals(0, chatTab.listView.getAdapter().getCount());
            waitFor(() -> !containsText(chatTab.listView, "ultrasound") ? true : null);

            // turned, the screen searches the chat page the pager shows again, not a page it never added
            ActivityController<SearchActivity> turned = Robolectric.buildActivity(SearchActivity.class).setup().recreate();
            SearchChatFragment shownChat = (SearchChatFragment) turned.get().getSupportFragmentManager().getFragments()
                    .stream().filter(f -> f instanceof SearchChatFragment).findFirst().get();
            turned.get().searchEditText.setText("ultrasound");
            turned.get().pager.setCurrentItem(1);
            waitFor(() -> containsText(shownChat.listView, "the ultrasound is free now") ? true : null);
        } finally {
            server.stop();
        }
    }

    /**
     * Time of the last message inserted; being static, it carries across calls.
     */
    private static long lastArrival;

    /** Each message arrives at its own millisecond, as two real messages do. */
    private static void arrive(Context context, String topic, String text) {
        TTTalkContent.ChatMessage chat = TTTalkContent.ChatMessage.create(1);
        chat.topic = topic;
        // The id is built from the text's hash code.
        chat.messageId = "m-" + text.hashCode();
        chat.senderId = "U1002";
        chat.contentType = 1;
        chat.msgType = 1;
        // Takes the later of now and the last time plus one: two calls in the same millisecond,
        // say 1000, get 1000 and 1001.
        chat.msgTime = lastArrival = Math.max(System.currentTimeMillis(), lastArrival + 1);
        chat.msgState = 1;
        chat.setContentText(text);
        chat.insert(context);
    }

    private static void signIn(String id, String password) {
        // Sign-in must end by starting TTTalkMainActivity.
        assertEquals(TTTalkMainActivity.class.getName(), TestHosts.signIn(id, password).getComponent().getClassName());
    }
}
