/*
 * Robolectric tests that drive the settings screens against a local backend: the debug-logging
 * page, a group's notification switch, the order of extension menus, a group's ringtone, and a
 * group's colour. The helpers build SettingsActivity with intent extras and read the page on top
 * of pageContainer. They find list rows by their sortOrder and click them through the list's own
 * item-click path. The @Before step wipes app data so no test sees what an earlier one stored.
 * Each test starts its own backend and stops it in finally.
 */
package com.lorsatix.mthink.activity;

import static com.lorsatix.mthink.TestHosts.shownDialog;
import static com.lorsatix.mthink.TestHosts.submitLogin;
import static com.lorsatix.mthink.TestHosts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

import com.lorsatix.mthink.TestHosts;
import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.store.TTTalkContent;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** The group page's notification switch row (sortOrder 1), clicked as the list clicks it. */
    private static SettingsItems.ListSettingItem onOffRow(SettingsNotificationFragment page, boolean click) {
        // The list is looked up inside the page's own view, so the page must already be attached,
        // as it is after setup().
        ListView list = page.getView().findViewById(R.id.list_view);
        ListAdapter adapter = list.getAdapter();
        // Scans the adapter and returns the first ListSettingItem with sortOrder 1; with click
        // false the caller only reads its checked state.
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof SettingsItems.ListSettingItem && ((SettingsItems.ListSettingItem) item).sortOrder == 1) {
                // performItemClick with a freshly built row view and the adapter's id goes through
                // the list's click listener, the path a real tap takes, instead of setting the
                // item's field directly.
                if (click) list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                return (SettingsItems.ListSettingItem) item;
            }
        }
        // Reaching here means no row with sortOrder 1 is in the adapter, and the calling test
        // fails.
        throw new AssertionError("no on/off row");
    }

    private static SettingsActivity openGroupPage(String groupId) {
        // The activity reads both extras when it is created, so they must already be on the intent
        // handed to buildActivity: one selects the page, the other the group.
        Intent intent = new Intent().putExtra("tttalk_fragment_id", 22).putExtra("tttalk_fragment_group_id", groupId);
        // setup() runs create, start and resume, so the group page is on top of pageContainer when
        // this returns.
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    /** The group's page opens the ringtone page as its sound row does (that row is there below API 26). */
    private static RingtoneSettingsFragment openRingtones(String groupId) {
        SettingsActivity settings = openGroupPage(groupId);
        // Calls the activity's group listener directly with the page on top, rather than clicking
        // the sound row.
        settings.groupListener.onRingtoneChosen((SettingsNotificationFragment) settings.pageContainer.peek(), groupId);
        RingtoneSettingsFragment page = (RingtoneSettingsFragment) settings.pageContainer.peek();
        // The ringtone list fills asynchronously, so this waits until the adapter is set and items
        // is non-empty before callers read selectedId or rows.
        waitFor(() -> page.listView.getAdapter() != null && !page.items.isEmpty() ? true : null);
        return page;
    }

    /** The group's page; its header opens the group's edit screen. */
    private static GroupMakeFragment openGroupEdit(String groupId) {
        SettingsActivity settings = openGroupPage(groupId);
        // Retries the header lookup until findViewById returns it, then clicks it.
        waitFor(() -> settings.<View>findViewById(R.id.layout_group_header)).performClick();
        // Yields the edit fragment once the click has pushed it; any other page on top yields
        // null, so the wait continues.
        return waitFor(() -> settings.pageContainer.peek() instanceof GroupMakeFragment ? (GroupMakeFragment) settings.pageContainer.peek() : null);
    }

    /** The settings list's program row (sortOrder 13) opens the debug page. */
    private static DebugSettingsFragment openDebugPage(SettingsActivity settings) {
        // Assumes the settings list is the top page, as it is straight after setup().
        ListView list = ((SettingsFragment) settings.pageContainer.peek()).listView;
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // The loop does not stop at a match, so each row with sortOrder 13 is clicked; the
            // wait below only needs the debug page to end up on top.
            if (item instanceof SettingsItems.ListSettingItem && ((SettingsItems.ListSettingItem) item).sortOrder == 13)
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
        }
        return waitFor(() -> settings.pageContainer.peek() instanceof DebugSettingsFragment ? (DebugSettingsFragment) settings.pageContainer.peek() : null);
    }

    /** Each method signs in on a fresh device: the app's settings singletons outlive a method. */
    @Before
    public void freshDevice() {
        // Wiping the app data here makes each test sign in anew; without it, a user stored by an
        // earlier test would change what the screens show.
        AppConfig.DeviceInfo.resetAppData();
    }

    @Test
    public void debugLoggingStartedOnTheProgramPageIsKeptAndItsLogSent() throws Exception {
        // A backend per test, stopped in finally, so a failed assertion still frees it.
        BackendServer server = TestHosts.startBackend();
        try {
            TestHosts.signIn("mina", "mina-pass1");
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            DebugSettingsFragment page = openDebugPage(settings);
            // On a fresh device the recording starts out stopped.
            assertEquals(settings.getString(R.string.debug_state_stopped), page.stateText.getText().toString());
            // Starts the recording, then leaves through the title's back button; the wait confirms
            // the settings list is on top before a second activity is built.
            page.actionButton.performClick();
            page.getView().findViewById(R.id.title_left_button).performClick();
            waitFor(() -> settings.pageContainer.peek() instanceof SettingsFragment ? true : null);

            // settings opened again (the screen logs its start), the page shows the recording on; the log is offered by mail and the recording stops
            SettingsActivity reopened = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            DebugSettingsFragment again = openDebugPage(reopened);
            // The button reading as stop shows that the recording outlived closing and reopening
            // the screen.
            assertEquals(settings.getString(R.string.debug_action_stop), again.actionButton.getText().toString());
            again.getView().findViewById(R.id.debug_send_button).performClick();
            // The send button raises a dialog, and its first button confirms, which starts the
            // mail chooser.
            waitFor(() -> shownDialog(d -> d.findViewById(R.id.dialog_button1) != null)).findViewById(R.id.dialog_button1).performClick();
            // Earlier started activities are skipped until the chooser's intent is reached.
            Intent mail = shadowOf(reopened).getNextStartedActivity();
            while (!Intent.ACTION_CHOOSER.equals(mail.getAction())) mail = shadowOf(reopened).getNextStartedActivity();
            // The chooser wraps the actual send intent in EXTRA_INTENT, and the log file is that
            // intent's EXTRA_STREAM uri.
            mail = mail.getParcelableExtra(Intent.EXTRA_INTENT);
            File log = new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
            // A non-empty file shows that the recording wrote to the log.
            assertTrue(log.length() > 0);
            // Sending also ends the recording: the manager is closed and the state text is back to
            // stopped.
            assertFalse(again.debugManager.isOpen());
            assertEquals(settings.getString(R.string.debug_state_stopped), again.stateText.getText().toString());
        } finally {
            server.stop();
        }
    }

    /**
     * Collects the menu names of the top list fragment in list order, so an order change can be
     * compared as a whole list.
     */
    private static List<String> menuNames(ExtendMenuActivity activity) {
        List<String> names = new ArrayList<>();
        for (TTTalkContent.ExtendMenu menu : ((ExtendMenuListFragment) activity.fragmentContainer.peek()).menus) names.add(menu.menuName);
        return names;
    }

    @Test
    public void groupNotificationsSoundColourAndMenuOrderAreKept() throws Exception {
        BackendServer server = TestHosts.startBackend();
        try {
            // Two groups: the first is created by U1002 with U1001 as a member, the second by
            // U1001 itself, which the colour step later edits.
            String groupId = server.getGroups().create("U1002", "Ward 7", 0, Arrays.asList("U1001")).getString("grpId");
            String ownGroupId = server.getGroups().create("U1001", "Ward 8", 0, Arrays.asList("U1002")).getString("grpId");
            TTTalkMainSplash splash = Robolectric.buildActivity(TTTalkMainSplash.class).setup().get();
            // Signs in through the agreement and the login dialog; the two waits below hold until
            // both groups have reached the local store.
            splash.findViewById(R.id.btn_agree).performClick();
            submitLogin(waitFor(() -> shownDialog(d -> d.findViewById(R.id.edit_user_id) != null)), "mina", "mina-pass1");
            TTTalkContent.ChannelStore store = TTTalkContent.ChannelStore.getInstance();
            waitFor(() -> store.getGroup(groupId));
            waitFor(() -> store.getGroup(ownGroupId));

            // the group's switch starts on; turned off and left by the title's back button
            SettingsActivity settings = openGroupPage(groupId);
            SettingsNotificationFragment page = (SettingsNotificationFragment) settings.pageContainer.peek();
            // The switch starts on for the group.
            assertTrue(onOffRow(page, false).checked);
            // Clicks the switch off; after the back button, the wait polls the server's stored
            // option until pushAlarmYn is present.
            onOffRow(page, true);
            page.getView().findViewById(R.id.title_left_button).performClick();
            waitFor(() -> server.getOptions().groupOption("U1001", groupId).has("pushAlarmYn") ? true : null);
            // Off is stored as the string "0".
            assertEquals("0", server.getOptions().groupOption("U1001", groupId).getString("pushAlarmYn"));

            // reopened, the page shows it off
            SettingsActivity again = openGroupPage(groupId);
            // A new activity reading the switch as off shows the value was kept, not only held by
            // the first page.
            assertFalse(onOffRow((SettingsNotificationFragment) again.pageContainer.peek(), false).checked);

            // two notice menus: the first dragged below the second, saved with Done, kept on reopening
            for (String name : new String[] {"Ward notices", "Pharmacy notices"}) {
                TTTalkContent.ExtendMenu menu = new TTTalkContent.ExtendMenu();
                menu.menuCode = name;
                menu.menuName = name;
                // Both menus share type 10, the type the menu screen is opened with below;
                // menuOrder 0 puts "Ward notices" first and 1 puts "Pharmacy notices" second.
                menu.menuType = 10;
                menu.menuOrder = name.startsWith("W") ? 0 : 1;
                // Inserted straight into the local store; no server call is made for the menus.
                menu.insert(RuntimeEnvironment.getApplication());
            }
            Intent open = new Intent().putExtra("tttalk_fragment_extnend_menu_type", 10);
            ExtendMenuActivity menus = Robolectric.buildActivity(ExtendMenuActivity.class, open).setup().get();
            assertEquals(Arrays.asList("Ward notices", "Pharmacy notices"), menuNames(menus));
            ExtendMenuListFragment list = (ExtendMenuListFragment) menus.fragmentContainer.peek();
            // The title's right button is clicked once before the drag and once after it; the
            // second click is the Done that saves the order.
            list.getView().findViewById(R.id.title_right_button).performClick();
            // moveItem(0, 1) puts the first row below the second, giving Pharmacy then Ward.
            list.listView.moveItem(0, 1);
            list.getView().findViewById(R.id.title_right_button).performClick();
            ExtendMenuActivity reopened = Robolectric.buildActivity(ExtendMenuActivity.class, open).setup().get();
            assertEquals(Arrays.asList("Pharmacy notices", "Ward notices"), menuNames(reopened));

            // the group's sound: Silent tapped, taken by the title's back button, sent and kept
            RingtoneSettingsFragment tones = openRingtones(groupId);
            // The group starts with id 10002 selected.
            assertEquals(10002L, tones.selectedId);
            ListAdapter rows = tones.listView.getAdapter();
            for (int i = 0; i < rows.getCount(); i++) {
                // The Silent row is the one whose path is the four-letter string "null", not a
                // null reference.
                if ("null".equals(((RingtoneSettingsFragment.RingtoneItem) rows.getItem(i)).path))
                    tones.listView.performItemClick(rows.getView(i, null, tones.listView), i, rows.getItemId(i));
            }
            tones.getView().findViewById(R.id.title_left_button).performClick();
            waitFor(() -> server.getOptions().groupOption("U1001", groupId).has("alarmSound") ? true : null);
            // The server keeps the choice as the same "null" string.
            assertEquals("null", server.getOptions().groupOption("U1001", groupId).getString("alarmSound"));
            // A fresh ringtone page opens with 10001 selected rather than the 10002 seen at the
            // start, so the tapped choice was kept.
            assertEquals(10001L, openRingtones(groupId).selectedId);

            // mina's own group: a colour picked on its edit screen enables saving, is saved and shown on reopening
            GroupMakeFragment make = openGroupEdit(ownGroupId);
            View save = make.getView().findViewById(R.id.btn_group_make);
            // Saving stays disabled until something on the edit screen changes.
            assertFalse(save.isEnabled());
            make.getView().findViewById(R.id.btn_group_menu_03).performClick();
            GridView colours = waitFor(() -> shownDialog(d -> d.findViewById(R.id.grid_view) != null)).findViewById(R.id.grid_view);
            // Picks grid position 3; the waits below expect the group's colour index to equal that
            // position.
            colours.performItemClick(colours.getAdapter().getView(3, null, colours), 3, 0);
            assertTrue(save.isEnabled());
            save.performClick();
            // groupColor reaching 3 in the local store shows the save reached the group.
            waitFor(() -> store.getGroup(ownGroupId).groupColor == 3 ? true : null);
            assertEquals(3, openGroupEdit(ownGroupId).colorIndex);
        } finally {
            server.stop();
        }
    }
}
