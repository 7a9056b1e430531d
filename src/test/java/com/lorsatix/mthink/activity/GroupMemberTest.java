package com.lorsatix.mthink.activity;

import static com.lorsatix.mthink.TestHosts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import backend.GroupBoard;

import com.lorsatix.mthink.TestHosts;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.store.TTTalkContent;

@RunWith(RobolectricTestRunner.class)
public class GroupMemberTest {

    private static int memberStatus(GroupBoard groups, String ownerId, String groupId, String userId) throws Exception {
        JSONArray rows = groups.membersOf(ownerId, groupId);
        for (int i = 0; i < rows.length(); i++)
            if (rows.getJSONObject(i).getString("userId").equals(userId))
                return rows.getJSONObject(i).getInt("mbrStatus");
        return -1;
    }

    private static SettingsActivity groupPage(String groupId) {
        Intent intent = new Intent().putExtra("tttalk_fragment_id", 22).putExtra("tttalk_fragment_group_id", groupId);
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    /** Taps OK on the dialog shown last (the main screen leaves its own up). */
    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button1).performClick();
    }

    @Test
    public void aMemberIsWithdrawnAnInviteRefusedAndTheGroupDropped() throws Exception {
        BackendServer server = TestHosts.startBackend();
        TestHosts.startFirebase();
        try {
            // mina's group with joon and sora, and joon's own group
            GroupBoard groups = server.getGroups();
            String ward9 = groups.create("U1001", "Ward 9", 0, Arrays.asList("U1002", "U1003")).getString("grpId");
            String ward7 = groups.create("U1002", "Ward 7", 0, new ArrayList<String>()).getString("grpId");

            Intent next = TestHosts.signIn("mina", "mina-pass1");
            TTTalkContent.ChannelStore store = TTTalkContent.ChannelStore.getInstance();
            waitFor(() -> store.findGroupMember(ward9, "U1003"));

            // joon invites mina to Ward 7; she refuses from her notifications
            groups.invite("U1002", ward7, Arrays.asList("mina"), new ArrayList<String>());
            server.getAlarms().add("U1001", server.getStore().findUser("U1002"), 60, groups.invitation("U1002", ward7));
            TTTalkMainActivity main = Robolectric.buildActivity(TTTalkMainActivity.class, next).setup().get();
            int tab = main.getTabPosition(2);
            main.tabLayout.getTabView(tab).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            NotificationFragment page = (NotificationFragment) main.pagerAdapter.getItem(tab);
            View reject = waitFor(() -> {
                View row = page.recyclerView.getChildCount() == 0 ? null : page.recyclerView.getChildAt(0);
                View button = row == null ? null : row.findViewById(R.id.btn_reject);
                return button != null && button.getVisibility() == View.VISIBLE ? button : null;
            });
            reject.performClick();
            waitFor(() -> ((TTTalkContent.Notification2) reject.getTag()).state == 3 ? true : null);
            assertEquals(5, memberStatus(groups, "U1002", ward7, "U1001"));
            assertFalse(store.hasGroupById(ward7));

            // on Ward 9's member screen mina withdraws joon
            SettingsActivity settings = groupPage(ward9);
            waitFor(() -> settings.<View>findViewById(R.id.layout_group_header)).performClick();
            GroupMakeFragment make = waitFor(() -> settings.pageContainer.peek() instanceof GroupMakeFragment ? (GroupMakeFragment) settings.pageContainer.peek() : null);
            GroupMakeFragment.LeaderViewHolder joon = waitFor(() -> rowOf(make, "U1002"));
            joon.stateButton.performClick();
            confirm();
            waitFor(() -> store.findGroupMember(ward9, "U1002").mbrStatus == 3 ? true : null);
            assertEquals(3, memberStatus(groups, "U1001", ward9, "U1002"));
            assertEquals(1, memberStatus(groups, "U1001", ward9, "U1003"));
            GroupMakeFragment.LeaderViewHolder dropped = waitFor(() -> {
                GroupMakeFragment.LeaderViewHolder row = rowOf(make, "U1002");
                return row != null && row.stateText.getVisibility() == View.VISIBLE ? row : null;
            });
            assertEquals(settings.getString(R.string.state_dropped), dropped.stateText.getText().toString());

            // mina drops Ward 9 from its settings page
            SettingsActivity drop = groupPage(ward9);
            waitFor(() -> drop.<View>findViewById(R.id.footer_button)).performClick();
            confirm();
            waitFor(() -> store.hasGroupById(ward9) ? null : true);
            assertNull(groups.get("U1001", ward9));
            waitFor(() -> drop.isFinishing() ? true : null);
        } finally {
            server.stop();
        }
    }

    private static GroupMakeFragment.LeaderViewHolder rowOf(GroupMakeFragment make, String userId) {
        for (int i = 0; i < make.recyclerView.getChildCount(); i++) {
            Object holder = make.recyclerView.getChildViewHolder(make.recyclerView.getChildAt(i));
            if (holder instanceof GroupMakeFragment.LeaderViewHolder
                    && userId.equals(((GroupMakeFragment.LeaderViewHolder) holder).item.userId))
                return (GroupMakeFragment.LeaderViewHolder) holder;
        }
        return null;
    }
}
