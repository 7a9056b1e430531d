/*
 * Walks through group creation in GroupActivity launched with group_launch_group 10. Members are
 * chosen in MemberPickerFragment2, which hands them back to the make screen, and the make button
 * stays disabled and creates nothing until a name is typed. After creation the screen stack shows
 * GroupListFragment, and the client store holds the named group with the owner and both members. A
 * second GroupActivity, opened with group_launch_group 0 and the group id, shows the feed list.
 * There a tap on a feed added on the server starts FeedDetailActivity carrying both the group and
 * feed ids.
 */
package com.lorsatix.mthink.activity;

import static com.lorsatix.mthink.TestHosts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

import com.lorsatix.mthink.TestHosts;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.store.TTTalkContent;

@RunWith(RobolectricTestRunner.class)
public class GroupMakeTest {

    @Test
    public void aGroupNeedsANameAndListsItsTwoMembers() throws Exception {
        BackendServer server = TestHosts.startBackend();
        try {
            TestHosts.signIn("mina", "mina-pass1");
            TTTalkContent.ChannelStore store = TTTalkContent.ChannelStore.getInstance();
            // U1003 must be in the client store before the member picker is opened.
            waitFor(() -> store.findUser("U1003"));

            Intent intent = new Intent().putExtra("group_launch_group", 10);
            GroupActivity activity = Robolectric.buildActivity(GroupActivity.class, intent).setup().get();
            GroupMakeFragment make = (GroupMakeFragment) activity.screenStack.peek();
            // the two members are picked in the member picker, which hands them to the make screen
            make.getView().findViewById(R.id.btn_group_menu_05).performClick();
            MemberPickerFragment2 picker = (MemberPickerFragment2) waitFor(() -> activity.screenStack.peek() instanceof MemberPickerFragment2 ? activity.screenStack.peek() : null);
            ChatReadInviteTest.pickMembers(picker, "U1002", "U1003");
            // The picker pops itself and the same make fragment instance must come back on top.
            waitFor(() -> activity.screenStack.peek() == make ? true : null);
            View makeButton = make.getView().findViewById(R.id.btn_group_make);

            // with members but no name the group is not made
            assertFalse(makeButton.isEnabled());
            // performClick runs the click listener even on a disabled view, so the server's empty
            // group list proves the make screen itself refuses a group with no name.
            makeButton.performClick();
            // Idling the main looper lets any work the click posted run before the server is
            // checked.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(0, server.getGroups().groupsOf("U1001").length());

            make.groupNameEdit.setText("Ward 9");
            assertTrue(makeButton.isEnabled());
            makeButton.performClick();
            // made, the screen goes back to the group list, and the group lists mina and both members
            waitFor(() -> activity.screenStack.peek() instanceof GroupListFragment ? true : null);
            String groupId = server.getGroups().groupsOf("U1001").getJSONObject(0).getString("grpId");
            assertEquals("Ward 9", store.getGroup(groupId).groupName);
            List<String> ids = new ArrayList<>();
            for (TTTalkContent.GroupInfo member : store.getGroupMembers(groupId)) ids.add(member.userId);
            // A null comparator sorts in natural order, so the comparison does not depend on the
            // order the store returns members in.
            ids.sort(null);
            assertEquals("[U1001, U1002, U1003]", ids.toString());

            // opened as the sliding menu opens it, the group's feed list takes a tap on a feed to its detail in the group
            String feedId = server.getFeeds().addFeed(server.getStore().findUserByAccount("joon"), 0, "", "Rounds at nine", Arrays.asList(groupId)).getString("feedId");
            Intent open = new Intent().putExtra("group_launch_group", 0).putExtra("tttalk_fragment_group_id", groupId);
            GroupActivity group = Robolectric.buildActivity(GroupActivity.class, open).setup().get();
            FeedListFragment feeds = (FeedListFragment) group.screenStack.peek();
            // findAdapterItem yields the feed's view holder once the list has loaded it; tapping
            // its item view must start the detail activity.
            waitFor(() -> feeds.findAdapterItem(feedId)).itemView.performClick();
            Intent detail = shadowOf(group).getNextStartedActivity();
            assertEquals(FeedDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals(groupId, detail.getStringExtra("tttalk_fragment_group_id"));
            assertEquals(feedId, detail.getStringExtra("tttalk_fragment_feed_id"));
        } finally {
            server.stop();
        }
    }
}
