/*
 * Checks that a member can leave a group from its settings page. The member account signs in and
 * opens SettingsActivity on the group page (fragment id 22), taps the footer button and confirms
 * the dialog. The test then waits for the client store to drop the group, checks that U1002's
 * server row, if still listed, has mbrStatus 2, and waits for the settings activity to finish.
 */
package com.lorsatix.mthink.activity;

import static com.lorsatix.mthink.TestHosts.shownDialog;
import static com.lorsatix.mthink.TestHosts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

import com.lorsatix.mthink.TestHosts;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.store.TTTalkContent;

@RunWith(RobolectricTestRunner.class)
public class GroupLeaveTest {

    @Test
    public void aMemberWhoLeavesIsGone() throws Exception {
        BackendServer server = TestHosts.startBackend();
        try {
            // mina's group with joon in it
            String groupId = server.getGroups().create("U1001", "Ward 9", 0, Arrays.asList("U1002")).getString("grpId");
            TestHosts.signIn("joon", "joon-pass2");
            TTTalkContent.ChannelStore store = TTTalkContent.ChannelStore.getInstance();
            // The group page is opened only after the client store holds this member, so the page
            // has the group to show.
            waitFor(() -> store.findGroupMember(groupId, "U1002"));

            // joon leaves from the group's settings page
            Intent intent = new Intent().putExtra("tttalk_fragment_id", 22).putExtra("tttalk_fragment_group_id", groupId);
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
            waitFor(() -> settings.<android.view.View>findViewById(R.id.footer_button)).performClick();
            waitFor(() -> shownDialog(d -> d.findViewById(R.id.dialog_button1) != null))
                    .findViewById(R.id.dialog_button1).performClick();

            // The check is inverted: the lambda yields true only once the store no longer has the
            // group.
            waitFor(() -> store.hasGroupById(groupId) ? null : true);
            JSONArray rows = server.getGroups().membersOf("U1001", groupId);
            // The assertion runs only when U1002 still has a row, so a server that removes the row
            // outright also passes.
            for (int i = 0; i < rows.length(); i++)
                if (rows.getJSONObject(i).getString("userId").equals("U1002"))
                    assertEquals(2, rows.getJSONObject(i).getInt("mbrStatus"));
            waitFor(() -> settings.isFinishing() ? true : null);
        } finally {
            server.stop();
        }
    }
}
