/*
 * Covers two group member scenarios against the local backend, each on a fresh device because app
 * data is reset before every test. In the first, the owner refuses another user's invitation from
 * the notification tab. She then withdraws a member on the member screen, so the row shows the
 * dropped label, and finally drops the whole group from its settings page, with the client
 * ChannelStore and the GroupBoard checked after each step. The second starts the backend with a
 * users file that turns option 81 on. The Members page must then list the owner and the joined
 * member but not the invited one. After her status is set to 1 on the server, a refresh must add
 * her as a third row.
 */
package com.lorsatix.mthink.activity;

import static com.lorsatix.mthink.TestHosts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import backend.GroupBoard;

import com.lorsatix.mthink.TestHosts;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.store.TTTalkContent;

@RunWith(RobolectricTestRunner.class)
public class GroupMemberTest {

    /**
     * Like the other tests' memberStatus but with the viewing owner passed in, since the tests
     * here read groups owned by different users; -1 means no row.
     */
    private static int memberStatus(GroupBoard groups, String ownerId, String groupId, String userId) throws Exception {
        JSONArray rows = groups.membersOf(ownerId, groupId);
        for (int i = 0; i < rows.length(); i++)
            if (rows.getJSONObject(i).getString("userId").equals(userId))
                return rows.getJSONObject(i).getInt("mbrStatus");
        return -1;
    }

    private static SettingsActivity groupPage(String groupId) {
        // Each call builds a new settings activity on the group page for the given group.
        Intent intent = new Intent().putExtra("tttalk_fragment_id", 22).putExtra("tttalk_fragment_group_id", groupId);
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    /** Taps OK on the dialog shown last (the main screen leaves its own up). */
    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button1).performClick();
    }

    /** The stand-in's users file with the organisation's privacy option (81) on. */
    private static String privacyUsers() throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(BackendServer.DEFAULT_USERS_FILE)), StandardCharsets.UTF_8));
        // put replaces custOpts outright, so the copy holds only option 81 whatever options the
        // default file had; the default file itself is never written.
        data.put("custOpts", new JSONArray().put(new JSONObject().put("optCode", 81).put("optValue", "1")));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "privacy-users.json");
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    /** The members page's rows as "name id department label"; the id and the label keep a margin from what precedes them. */
    private static List<String> rows(MemberListFragment page) {
        List<String> rows = new ArrayList<>();
        // Each row is inflated anew through getView with no recycled view. Hidden text views are
        // left out, so a member without a label gives three fields, while the margin check runs on
        // every row whether its views are visible or not.
        for (int i = 0; i < page.listAdapterBase.getCount(); i++) {
            View row = page.listAdapterBase.getView(i, null, page.listView);
            StringBuilder text = new StringBuilder();
            for (int id : new int[] { R.id.user_name_text, R.id.user_name_text_sub, R.id.user_dept_text, R.id.leader_name_text }) {
                TextView view = row.findViewById(id);
                if (view.getVisibility() == View.VISIBLE)
                    text.append(text.length() == 0 ? "" : " ").append(view.getText());
            }
            for (int id : new int[] { R.id.user_name_text_sub, R.id.leader_name_text })
                assertTrue(((ViewGroup.MarginLayoutParams) row.findViewById(id).getLayoutParams()).leftMargin > 0);
            rows.add(text.toString());
        }
        return rows;
    }

    /** Each method signs in on a fresh device: the app's settings singletons outlive a method. */
    @Before
    public void freshDevice() {
        AppConfig.DeviceInfo.resetAppData();
    }

    @Test
    public void aMemberIsWithdrawnAnInviteRefusedAndTheGroupDropped() throws Exception {
        BackendServer server = TestHosts.startBackend();
        TestHosts.startFirebase();
        try {
            // mina's group with joon and sora, and joon's own group
            GroupBoard groups = server.getGroups();
            // Two groups are set up: Ward 9 is owned by U1001 with two members, and Ward 7 is
            // owned by U1002 with none, to be used for the invitation.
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
            // The reject button's tag carries the notification item. After the refusal its state
            // must be 3, U1001's Ward 7 row must read 5, and the client must not hold Ward 7.
            waitFor(() -> ((TTTalkContent.NotificationItem) reject.getTag()).state == 3 ? true : null);
            assertEquals(5, memberStatus(groups, "U1002", ward7, "U1001"));
            assertFalse(store.hasGroupById(ward7));

            // on Ward 9's member screen mina withdraws joon
            SettingsActivity settings = groupPage(ward9);
            waitFor(() -> settings.<View>findViewById(R.id.layout_group_header)).performClick();
            GroupMakeFragment make = waitFor(() -> settings.pageContainer.peek() instanceof GroupMakeFragment ? (GroupMakeFragment) settings.pageContainer.peek() : null);
            GroupMakeFragment.LeaderViewHolder joon = waitFor(() -> rowOf(make, "U1002"));
            // Withdrawing needs the row's state button and a confirmation. The client and the
            // server must then both show status 3 for U1002, while U1003 stays at 1.
            joon.stateButton.performClick();
            confirm();
            waitFor(() -> store.findGroupMember(ward9, "U1002").mbrStatus == 3 ? true : null);
            assertEquals(3, memberStatus(groups, "U1001", ward9, "U1002"));
            assertEquals(1, memberStatus(groups, "U1001", ward9, "U1003"));
            GroupMakeFragment.LeaderViewHolder dropped = waitFor(() -> {
                GroupMakeFragment.LeaderViewHolder row = rowOf(make, "U1002");
                return row != null && row.stateText.getVisibility() == View.VISIBLE ? row : null;
            });
            // The state label must be visible and show the state_dropped string.
            assertEquals(settings.getString(R.string.state_dropped), dropped.stateText.getText().toString());

            // mina drops Ward 9 from its settings page
            SettingsActivity drop = groupPage(ward9);
            waitFor(() -> drop.<View>findViewById(R.id.footer_button)).performClick();
            confirm();
            waitFor(() -> store.hasGroupById(ward9) ? null : true);
            // After the drop the server returns no group for that owner and id.
            assertNull(groups.get("U1001", ward9));
            waitFor(() -> drop.isFinishing() ? true : null);
        } finally {
            server.stop();
        }
    }

    @Test
    public void withThePrivacyOptionTheMembersPageListsTheActiveMembersFromTheServer() throws Exception {
        // The property is set before the backend starts, so it loads the modified users file;
        // finally clears it again for later tests.
        System.setProperty(BackendServer.USERS_PROPERTY, privacyUsers());
        BackendServer server = TestHosts.startBackend();
        TestHosts.startFirebase();
        try {
            // mina's group with joon, sora invited and waiting
            GroupBoard groups = server.getGroups();
            String ward9 = groups.create("U1001", "Ward 9", 0, Arrays.asList("U1002")).getString("grpId");
            groups.invite("U1001", ward9, Arrays.asList("sora"), new ArrayList<String>());
            TestHosts.signIn("mina", "mina-pass1");
            waitFor(() -> TTTalkContent.ChannelStore.getInstance().getGroup(ward9));
            // The option must have reached the client's feature flags through sign-in before the
            // Members page is opened.
            assertTrue(AppConfig.FeatureFlags.isOptionPrivacy());

            // the group's Members page lists the members the server answers, mina as Owner
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupActivity.class)
                    .putExtra("group_launch_group", 0).putExtra("tttalk_fragment_group_id", ward9);
            GroupActivity screen = Robolectric.buildActivity(GroupActivity.class, intent).setup().get();
            waitFor(() -> screen.screenStack.peek() instanceof FeedListFragment ? screen.screenStack.peek().getView() : null)
                    .findViewById(R.id.btn_group_menu_05).performClick();
            // The page counts as ready only once its adapter exists, since rows are read through
            // it.
            MemberListFragment page = waitFor(() -> screen.screenStack.peek() instanceof MemberListFragment
                    && ((MemberListFragment) screen.screenStack.peek()).listAdapterBase != null ? (MemberListFragment) screen.screenStack.peek() : null);
            // Only the owner carries a label, and the invited U1003 is not listed yet.
            assertEquals(Arrays.asList("Mina Park U1001 Nursing Owner", "Joon Lee U1002 Radiology"), rows(page));

            // sora accepts; a pull asks the server again and lists her
            groups.setStatus("U1003", ward9, "U1003", 1);
            // The listener is called directly rather than by a swipe, so the indicator is switched
            // on first; otherwise the wait for it to clear would pass at once.
            page.refreshLayout.setRefreshing(true);
            new MemberListRefreshListener(page).onRefresh();
            // Both conditions are needed: the member count must reach 3 and the refresh indicator
            // must be off before the rows are read.
            waitFor(() -> page.members.size() == 3 && !page.refreshLayout.isRefreshing() ? true : null);
            assertEquals("Sora Kim U1003 Pharmacy", rows(page).get(2));
        } finally {
            server.stop();
            System.clearProperty(BackendServer.USERS_PROPERTY);
        }
    }

    /**
     * Same row lookup as in GroupLeaderTest: only attached child views are searched, so it returns
     * null until U1002's row is bound.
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
}
