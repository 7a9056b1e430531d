package com.lorsatix.mthink.activity;

import static com.lorsatix.mthink.TestHosts.shownDialog;
import static com.lorsatix.mthink.TestHosts.submitLogin;
import static com.lorsatix.mthink.TestHosts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

import com.lorsatix.mthink.TestHosts;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.store.TTTalkContent;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** The group page's notification switch row (sortOrder 1), clicked as the list clicks it. */
    private static SettingsItems.ListSettingItem onOffRow(SettingsNotificationFragment page, boolean click) {
        ListView list = page.getView().findViewById(R.id.list_view);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof SettingsItems.ListSettingItem && ((SettingsItems.ListSettingItem) item).sortOrder == 1) {
                if (click) list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                return (SettingsItems.ListSettingItem) item;
            }
        }
        throw new AssertionError("no on/off row");
    }

    private static SettingsActivity openGroupPage(String groupId) {
        Intent intent = new Intent().putExtra("tttalk_fragment_id", 22).putExtra("tttalk_fragment_group_id", groupId);
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    /** The group's page opens the ringtone page as its sound row does (that row is there below API 26). */
    private static RingtoneSettingsFragment openRingtones(String groupId) {
        SettingsActivity settings = openGroupPage(groupId);
        settings.groupListener.onRingtoneChosen((SettingsNotificationFragment) settings.pageContainer.peek(), groupId);
        RingtoneSettingsFragment page = (RingtoneSettingsFragment) settings.pageContainer.peek();
        waitFor(() -> page.listView.getAdapter() != null && !page.items.isEmpty() ? true : null);
        return page;
    }

    /** The group's page; its header opens the group's edit screen. */
    private static GroupMakeFragment openGroupEdit(String groupId) {
        SettingsActivity settings = openGroupPage(groupId);
        waitFor(() -> settings.<View>findViewById(R.id.layout_group_header)).performClick();
        return waitFor(() -> settings.pageContainer.peek() instanceof GroupMakeFragment ? (GroupMakeFragment) settings.pageContainer.peek() : null);
    }

    private static List<String> menuNames(ExtendMenuActivity activity) {
        List<String> names = new ArrayList<>();
        for (TTTalkContent.ExtendMenu menu : ((ExtendMenuListFragment) activity.fragmentContainer.peek()).menus) names.add(menu.menuName);
        return names;
    }

    @Test
    public void groupNotificationsSoundColourAndMenuOrderAreKept() throws Exception {
        BackendServer server = TestHosts.startBackend();
        try {
            String groupId = server.getGroups().create("U1002", "Ward 7", 0, Arrays.asList("U1001")).getString("grpId");
            String ownGroupId = server.getGroups().create("U1001", "Ward 8", 0, Arrays.asList("U1002")).getString("grpId");
            TTTalkMainSplash splash = Robolectric.buildActivity(TTTalkMainSplash.class).setup().get();
            splash.findViewById(R.id.btn_agree).performClick();
            submitLogin(waitFor(() -> shownDialog(d -> d.findViewById(R.id.edit_user_id) != null)), "mina", "mina-pass1");
            TTTalkContent.ChannelStore store = TTTalkContent.ChannelStore.getInstance();
            waitFor(() -> store.getGroup(groupId));
            waitFor(() -> store.getGroup(ownGroupId));

            // the group's switch starts on; turned off and left by the title's back button
            SettingsActivity settings = openGroupPage(groupId);
            SettingsNotificationFragment page = (SettingsNotificationFragment) settings.pageContainer.peek();
            assertTrue(onOffRow(page, false).checked);
            onOffRow(page, true);
            page.getView().findViewById(R.id.title_left_button).performClick();
            waitFor(() -> server.getOptions().groupOption("U1001", groupId).has("pushAlarmYn") ? true : null);
            assertEquals("0", server.getOptions().groupOption("U1001", groupId).getString("pushAlarmYn"));

            // reopened, the page shows it off
            SettingsActivity again = openGroupPage(groupId);
            assertFalse(onOffRow((SettingsNotificationFragment) again.pageContainer.peek(), false).checked);

            // two notice menus: the first dragged below the second, saved with Done, kept on reopening
            for (String name : new String[] {"Ward notices", "Pharmacy notices"}) {
                TTTalkContent.ExtendMenu menu = new TTTalkContent.ExtendMenu();
                menu.menuCode = name;
                menu.menuName = name;
                menu.menuType = 10;
                menu.menuOrder = name.startsWith("W") ? 0 : 1;
                menu.insert(RuntimeEnvironment.getApplication());
            }
            Intent open = new Intent().putExtra("tttalk_fragment_extnend_menu_type", 10);
            ExtendMenuActivity menus = Robolectric.buildActivity(ExtendMenuActivity.class, open).setup().get();
            assertEquals(Arrays.asList("Ward notices", "Pharmacy notices"), menuNames(menus));
            ExtendMenuListFragment list = (ExtendMenuListFragment) menus.fragmentContainer.peek();
            list.getView().findViewById(R.id.title_right_button).performClick();
            list.listView.moveItem(0, 1);
            list.getView().findViewById(R.id.title_right_button).performClick();
            ExtendMenuActivity reopened = Robolectric.buildActivity(ExtendMenuActivity.class, open).setup().get();
            assertEquals(Arrays.asList("Pharmacy notices", "Ward notices"), menuNames(reopened));

            // the group's sound: Silent tapped, taken by the title's back button, sent and kept
            RingtoneSettingsFragment tones = openRingtones(groupId);
            assertEquals(10002L, tones.selectedId);
            ListAdapter rows = tones.listView.getAdapter();
            for (int i = 0; i < rows.getCount(); i++) {
                if ("null".equals(((RingtoneSettingsFragment.RingtoneItem) rows.getItem(i)).path))
                    tones.listView.performItemClick(rows.getView(i, null, tones.listView), i, rows.getItemId(i));
            }
            tones.getView().findViewById(R.id.title_left_button).performClick();
            waitFor(() -> server.getOptions().groupOption("U1001", groupId).has("alarmSound") ? true : null);
            assertEquals("null", server.getOptions().groupOption("U1001", groupId).getString("alarmSound"));
            assertEquals(10001L, openRingtones(groupId).selectedId);

            // mina's own group: a colour picked on its edit screen enables saving, is saved and shown on reopening
            GroupMakeFragment make = openGroupEdit(ownGroupId);
            View save = make.getView().findViewById(R.id.btn_group_make);
            assertFalse(save.isEnabled());
            make.getView().findViewById(R.id.btn_group_menu_03).performClick();
            GridView colours = waitFor(() -> shownDialog(d -> d.findViewById(R.id.grid_view) != null)).findViewById(R.id.grid_view);
            colours.performItemClick(colours.getAdapter().getView(3, null, colours), 3, 0);
            assertTrue(save.isEnabled());
            save.performClick();
            waitFor(() -> store.getGroup(ownGroupId).groupColor == 3 ? true : null);
            assertEquals(3, openGroupEdit(ownGroupId).colorIndex);
        } finally {
            server.stop();
        }
    }
}
