/*
 * Checks that a group's owner can make a member the leader. After the owner signs in and the
 * client store holds the group's members, the test opens SettingsActivity on the group page
 * (fragment id 22). It taps the header to push GroupMakeFragment, taps the leader button on
 * U1002's row and confirms the dialog. It then waits for the server to record leaderType 2 for
 * U1002, checks that U1003 stays at 0, and waits for U1002's leader label to show the
 * member_leader string.
 */
package com.lorsatix.mthink.activity;

import static com.lorsatix.mthink.TestHosts.shownDialog;
import static com.lorsatix.mthink.TestHosts.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

import com.lorsatix.mthink.TestHosts;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.store.TTTalkContent;

@RunWith(RobolectricTestRunner.class)
public class GroupLeaderTest {

    /**
     * Returns -1 when the user is not listed. A JSONException is rethrown as an AssertionError, so
     * the helper declares no checked exception and can be called from the waitFor lambda.
     */
    private static int leaderType(BackendServer server, String groupId, String userId) {
        try {
            JSONArray rows = server.getGroups().membersOf("U1001", groupId);
            for (int i = 0; i < rows.length(); i++)
                if (rows.getJSONObject(i).getString("userId").equals(userId))
                    return rows.getJSONObject(i).getInt("leaderType");
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
        return -1;
    }

    /**
     * Looks only at the RecyclerView's attached child views, so a row that is not laid out yet
     * gives null and the caller's waitFor keeps trying.
     */
    private static GroupMakeFragment.LeaderViewHolder rowOf(GroupMakeFragment make, String userId) {
        for (int i = 0; i < make.recyclerView.getChildCount(); i++) {
            Object holder = make.recyclerView.getChildViewHolder(make.recyclerView.getChildAt(i));
            if (holder instanceof GroupMakeFragment.LeaderViewHolder
                    && userId.equals(((GroupMakeFragment.LeaderViewHolder) holder).item.userId))
                return (GroupMakeFragment.LeaderViewHolder) holder;
        }
        return null;
    }

    @Test
    public void theOwnerMakesAMemberTheLeader() throws Exception {
        BackendServer server = TestHosts.startBackend();
        try {
            // mina's group with joon and sora in it
            String groupId = server.getGroups().create("U1001", "Ward 9", 0, Arrays.asList("U1002", "U1003")).getString("grpId");
            TestHosts.signIn("mina", "mina-pass1");
            TTTalkContent.ChannelStore store = TTTalkContent.ChannelStore.getInstance();
            // Waiting for U1003 in the store makes sure the group's members have reached the
            // client before the settings page opens.
            waitFor(() -> store.findGroupMember(groupId, "U1003"));

            // the group's settings page; its header opens the member screen
            Intent intent = new Intent().putExtra("tttalk_fragment_id", 22).putExtra("tttalk_fragment_group_id", groupId);
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
            waitFor(() -> settings.<View>findViewById(R.id.layout_group_header)).performClick();
            GroupMakeFragment make = waitFor(() -> settings.pageContainer.peek() instanceof GroupMakeFragment ? (GroupMakeFragment) settings.pageContainer.peek() : null);
            GroupMakeFragment.LeaderViewHolder joon = waitFor(() -> rowOf(make, "U1002"));
            // Before the change U1002's leader label must be hidden.
            assertEquals(View.GONE, joon.leaderText.getVisibility());

            joon.leaderButton.performClick();
            // The first shown dialog that has dialog_button1 is the confirmation, and that button
            // accepts it.
            waitFor(() -> shownDialog(d -> d.findViewById(R.id.dialog_button1) != null))
                    .findViewById(R.id.dialog_button1).performClick();

            // The server update arrives after the click, so the leaderType is polled rather than
            // read once.
            waitFor(() -> leaderType(server, groupId, "U1002") == 2 ? true : null);
            assertEquals(0, leaderType(server, groupId, "U1003"));
            GroupMakeFragment.LeaderViewHolder shown = waitFor(() -> {
                GroupMakeFragment.LeaderViewHolder row = rowOf(make, "U1002");
                return row != null && row.leaderText.getVisibility() == View.VISIBLE ? row : null;
            });
            assertEquals(settings.getString(R.string.member_leader), shown.leaderText.getText().toString());
            assertEquals(View.GONE, rowOf(make, "U1003").leaderText.getVisibility());
        } finally {
            server.stop();
        }
    }
}
