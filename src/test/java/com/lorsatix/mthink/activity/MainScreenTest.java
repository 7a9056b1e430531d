package com.lorsatix.mthink.activity;

import static com.lorsatix.mthink.TestHosts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import io.moquette.broker.Server;

import com.lorsatix.mthink.TestHosts;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.net.TaskUtils;
import com.lorsatix.mthink.settings.MenuSections;
import com.lorsatix.mthink.store.TTTalkContent;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /** The page class of each section type, indexed by type. */
    private static final List<Class<?>> PAGES = Arrays.asList(FeedListFragment.class, ChattListFragment.class,
            NotificationFragment.class, CalendarFragment.class, MemberListFragment.class, PollListFragment.class,
            NoticeListFragment.class, DashBoardFragment.class);

    @Test
    public void theSectionTabsShowAndSwitchAndTheSlidingMenuOpens() throws Exception {
        BackendServer server = TestHosts.startBackend();
        Server broker = TestHosts.startBroker();
        // a device's app is set up for push by the platform before any screen opens
        TestHosts.startFirebase();
        try {
            // joon has sent mina two feeds, and she one to him
            server.getFeeds().addFeed(server.getStore().findUserByAccount("joon"), 0, "", "rounds at 9", Collections.singletonList("U1001"));
            Thread.sleep(2);
            server.getFeeds().addFeed(server.getStore().findUserByAccount("mina"), 0, "", "on my way", Collections.singletonList("U1002"));
            Thread.sleep(2);
            server.getFeeds().addFeed(server.getStore().findUserByAccount("joon"), 0, "", "lunch at 12", Collections.singletonList("U1001"));
            Intent next = TestHosts.signIn("mina", "mina-pass1");
            TTTalkMainActivity main = Robolectric.buildActivity(TTTalkMainActivity.class, next).setup().get();

            // one tab and one page for each section the menu names, each of its section's class; feeds and notifications among them
            List<Integer> sections = MenuSections.getInstance().getSectionTypes();
            assertTrue(sections.contains(0) && sections.contains(2) && sections.contains(3));
            assertEquals(sections.size(), main.tabLayout.getTabViewCount());
            assertEquals(sections.size(), main.viewPager.getAdapter().getCount());

            // a tap on each tab shows its page and its title
            TextView title = main.findViewById(R.id.title_title_text);
            HashSet<String> titles = new HashSet<String>();
            for (int i = sections.size() - 1; i >= 0; i--) {
                main.tabLayout.getTabView(i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(i, main.viewPager.getCurrentItem());
                Fragment page = main.pagerAdapter.getItem(i);
                assertEquals(PAGES.get(sections.get(i)), page.getClass());
                assertNotNull(page.getView());
                titles.add(title.getText().toString());
                // the calendar tab hides MORE; the title bar still fits
                if (sections.get(i) == 3) waitFor(() -> titleBarFits(main));
            }
            assertEquals(sections.size(), titles.size());

            // the title bar's left button opens the sliding menu
            assertFalse(main.slidingMenu.isMenuShowing());
            main.findViewById(R.id.title_left_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(main.slidingMenu.isMenuShowing());

            // a drag to the left on the content beside it closes it; the button opens it again
            View content = (View) main.slidingMenu.getContent().getParent();
            int width = main.slidingMenu.getWidth();
            waitFor(() -> content.getTranslationX() > width / 2 ? true : null);
            float[] xs = {width - 5, width - 45, 10, 10};
            int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
            for (int i = 0; i < xs.length; i++) main.slidingMenu.dispatchTouchEvent(MotionEvent.obtain(0, i, actions[i], xs[i], 100, 0));
            assertFalse(main.slidingMenu.isMenuShowing());
            main.findViewById(R.id.title_left_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(main.slidingMenu.isMenuShowing());

            // its feed entries switch the feed tab and its title: sent lists mina's own feed, all every feed she sees,
            // unread those she has not opened (her own she has read)
            ListView menu = main.menuFragment.getView().findViewById(R.id.menu_list);
            FeedListFragment feeds = (FeedListFragment) main.pagerAdapter.getItem(main.getTabPosition(0));
            String sent = main.getString(R.string.side_menu_sent_feed), unread = main.getString(R.string.side_menu_unread_feed);
            String[][] entries = {{sent, sent, "[on my way]"}, {unread, unread, "[lunch at 12, rounds at 9]"},
                    {main.getString(R.string.side_menu_all_feed), main.getString(R.string.main_title_feed_all), "[lunch at 12, on my way, rounds at 9]"},
                    {unread, unread, "[rounds at 9]"}};
            for (String[] entry : entries) {
                if (entry[2].equals("[rounds at 9]")) {
                    // she opens joon's lunch feed from the list, and it is read
                    TTTalkContent.Feed lunch = feeds.feeds.get(0);
                    waitFor(() -> feeds.findAdapterItem(lunch.feedId)).itemView.performClick();
                    Intent open = waitFor(() -> shadowOf(main).getNextStartedActivity());
                    FeedDetailActivity detail = Robolectric.buildActivity(FeedDetailActivity.class, open).setup().get();
                    FeedDetailFragment page = (FeedDetailFragment) detail.fragmentContainer.peek();
                    waitFor(() -> page.commentTask != null && !TaskUtils.isRunning(page.commentTask) ? true : null);
                }
                int row = menu.getHeaderViewsCount();
                while (!entry[0].equals(((SettingsItems.BaseSettingItem) menu.getItemAtPosition(row)).label)) row++;
                menu.performItemClick(null, row, row);
                waitFor(() -> !feeds.isLoading() && messages(feeds).equals(entry[2]) ? true : null);
                assertEquals(main.getTabPosition(0), main.viewPager.getCurrentItem());
                assertEquals(entry[1], title.getText().toString());
                // the sent list hides MORE; the title bar still fits
                if (entry[0].equals(sent)) waitFor(() -> titleBarFits(main));
            }
        } finally {
            broker.stopServer();
            server.stop();
        }
    }

    /** True when no shown title button covers MENU or the title, and the title shows its text on one line. */
    private static Boolean titleBarFits(TTTalkMainActivity main) {
        TextView title = main.findViewById(R.id.title_title_text);
        int menuRight = main.findViewById(R.id.title_left_button).getRight();
        boolean fits = title.getLeft() >= menuRight && title.getRight() > title.getLeft() && title.getLineCount() == 1;
        for (int id : new int[] {R.id.title_right_button, R.id.title_qrcode_button, R.id.title_more_button}) {
            View button = main.findViewById(id);
            fits &= button.getVisibility() != View.VISIBLE || (button.getLeft() >= menuRight && button.getLeft() >= title.getRight());
        }
        return fits ? true : null;
    }

    private static String messages(FeedListFragment feeds) {
        List<String> messages = new ArrayList<String>();
        for (TTTalkContent.Feed feed : feeds.feeds) messages.add(feed.message);
        return messages.toString();
    }
}
