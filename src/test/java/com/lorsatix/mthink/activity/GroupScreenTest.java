package com.lorsatix.mthink.activity;

import static com.lorsatix.mthink.TestHosts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

import com.lorsatix.mthink.TestHosts;
import com.lorsatix.mthink.eumc.R;

@RunWith(RobolectricTestRunner.class)
public class GroupScreenTest {

    @Test
    public void aGroupsScreenWritesToTheGroupAndItsMenuOpensTheGroupsScreens() throws Exception {
        BackendServer server = TestHosts.startBackend();
        TestHosts.startFirebase();
        try {
            String group = server.getGroups().create("U1002", "Ward 7", 0, Arrays.asList("U1001")).getString("grpId");
            TTTalkMainActivity main = Robolectric.buildActivity(TTTalkMainActivity.class, TestHosts.signIn("mina", "mina-pass1")).setup().get();
            shadowOf(main).clearNextStartedActivities();

            // the sliding menu lists the group; a tap opens its screen
            main.findViewById(R.id.title_left_button).performClick();
            ListView menu = main.menuFragment.getView().findViewById(R.id.menu_list);
            int row = waitFor(() -> {
                for (int i = 0; i < menu.getCount(); i++) {
                    Object item = menu.getItemAtPosition(i);
                    if (item instanceof SettingsItems.ProfileSettingItem && group.equals(((SettingsItems.ProfileSettingItem) item).profile.groupId)) return i;
                }
                return null;
            });
            menu.performItemClick(null, row, row);
            GroupActivity screen = Robolectric.buildActivity(GroupActivity.class, waitFor(() -> shadowOf(main).getNextStartedActivity())).setup().get();

            // the write button opens the compose screen with the group as its recipient
            tap(screen, R.id.write_feed_button);
            FeedComposeActivity compose = Robolectric.buildActivity(FeedComposeActivity.class, opened(screen, FeedComposeActivity.class, group)).setup().get();
            assertEquals(group, compose.recipientEdit.getRecipients()[0].recptId);

            // the calendar and the members stack on the group's screen, and back returns to its feeds
            tap(screen, R.id.btn_group_menu_01);
            assertEquals(group, waitFor(() -> screen.screenStack.peek() instanceof CalendarFragment ? screen.screenStack.peek() : null).getArguments().getString("tttalk_fragment_group_id"));
            screen.onBackPressed();
            tap(screen, R.id.btn_group_menu_05);
            assertEquals(group, waitFor(() -> screen.screenStack.peek() instanceof MemberListFragment ? (MemberListFragment) screen.screenStack.peek() : null).groupId);
            screen.onBackPressed();

            // the chat room, the polls and the search open as screens of their own
            tap(screen, R.id.btn_group_menu_02);
            assertEquals(3, opened(screen, ChattActivity.class, group).getIntExtra("chatt_room_action", 0));
            tap(screen, R.id.btn_group_menu_03);
            opened(screen, PollActivity.class, group);
            tap(screen, R.id.btn_group_menu_04);
            assertEquals(R.string.search_tab_feed, opened(screen, SearchActivity.class, null).getIntExtra("com.lorsatix.mthink.search_tab", 0));

            // the group's settings page opens once its members are synced
            tap(screen, R.id.title_right_button);
            assertEquals(22, opened(screen, SettingsActivity.class, group).getIntExtra("tttalk_fragment_id", 0));

            // the header's back leaves the group
            tap(screen, R.id.title_left_button);
            waitFor(() -> screen.isFinishing() ? true : null);
        } finally {
            server.stop();
        }
    }

    /** Taps a button of the group's feeds, once they are back on top. */
    private static void tap(GroupActivity screen, int id) {
        View view = waitFor(() -> screen.screenStack.peek() instanceof FeedListFragment ? screen.screenStack.peek().getView() : null);
        view.findViewById(id).performClick();
    }

    /** The screen started next is of this class, for this group. */
    private static Intent opened(GroupActivity from, Class<?> screen, String group) {
        Intent next = waitFor(() -> shadowOf(from).getNextStartedActivity());
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(group, next.getStringExtra("tttalk_fragment_group_id"));
        return next;
    }
}
