/*
 * Robolectric test of the side menu's link menus, with the backend's users loaded from
 * menu-users.json and a broker and push set up. It posts a notice, signs in as mina and opens the
 * sliding menu. It then checks the section names and unread badge and taps three kinds of link: a
 * plain address, an address in the app's scheme that is swapped for one carrying a server-issued
 * ticket, and an empty address. It repeats the first two from the "show all" screen. The helpers
 * find rows by applying a name function to each list item and waiting until one matches;
 * assertWebView builds the next started activity as the web view.
 */
package com.lorsatix.mthink.activity;

import static com.lorsatix.mthink.TestHosts.shownDialog;
import static com.lorsatix.mthink.TestHosts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.PermissionRequest;
import android.widget.ListView;
import android.widget.TextView;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import io.moquette.broker.Server;

import com.lorsatix.mthink.TestHosts;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.store.TTTalkContent;

@RunWith(RobolectricTestRunner.class)
public class WebMenuTest {

    @Test
    public void linkMenusOpenTheirPagesInTheWebView() throws Exception {
        // The backend reads its users from this file; the property is cleared in finally so it
        // does not reach other tests in the same JVM.
        System.setProperty(BackendServer.USERS_PROPERTY, "src/test/resources/backend/menu-users.json");
        BackendServer server = TestHosts.startBackend();
        Server broker = TestHosts.startBroker();
        TestHosts.startFirebase();
        try {
            // The one notice posted before sign-in is what makes the badge read 1.
            server.getNotices().post("U1002", "Parking", "Gate B closes", System.currentTimeMillis());
            TTTalkMainActivity main = Robolectric.buildActivity(TTTalkMainActivity.class, TestHosts.signIn("mina", "mina-pass1")).setup().get();
            // Drops the activities started during sign-in, so getNextStartedActivity below returns
            // those the taps start.
            shadowOf(main).clearNextStartedActivities();
            // The title's left button opens the sliding menu.
            main.findViewById(R.id.title_left_button).performClick();
            ListView menu = main.menuFragment.getView().findViewById(R.id.menu_list);
            // Menu rows are matched by their item's label.
            Function<Object, String> label = o -> ((SettingsItems.BaseSettingItem) o).label;

            // each section shows the name the data sync gave it, the notices' with the unread count
            View notices = row(menu, label, "Ward Notices");
            assertEquals("Notice Board", ((TextView) notices.findViewById(R.id.section_text)).getText().toString());
            assertEquals("1", ((TextView) notices.findViewById(R.id.section_item_badge_text)).getText().toString());
            assertEquals(View.VISIBLE, notices.findViewById(R.id.section_item_badge_text).getVisibility());
            View links = row(menu, label, "Library Seats");
            assertEquals(View.VISIBLE, links.findViewById(R.id.section_layout).getVisibility());
            assertEquals("Campus Links", ((TextView) links.findViewById(R.id.section_text)).getText().toString());

            // a plain link opens in the web view as it is
            tap(menu, label, "Library Seats");
            TTTalkWebview web = assertWebView(main, "Library Seats", "http://library.example/seats");
            // the page gets the camera only once the user says yes to the question naming it
            shadowOf(web.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            List<String> answers = new ArrayList<>();
            shadowOf(web.webView).getWebChromeClient().onPermissionRequest(new PermissionRequest() {
                @Override public Uri getOrigin() { return Uri.parse("http://library.example/"); }
                @Override public String[] getResources() { return new String[] {RESOURCE_VIDEO_CAPTURE}; }
                @Override public void grant(String[] resources) { answers.addAll(Arrays.asList(resources)); }
                @Override public void deny() { answers.add("denied"); }
            });
            // Nothing is granted or denied before the user answers.
            assertTrue(answers.isEmpty());
            // The dialog names the requesting origin; its first button agrees, after which grant
            // receives only the video capture resource.
            waitFor(() -> shownDialog(d -> TestHosts.containsText(d, "http://library.example/")))
                    .findViewById(R.id.dialog_button1).performClick();
            assertEquals(Arrays.asList(PermissionRequest.RESOURCE_VIDEO_CAPTURE), answers);
            // a link in the app's scheme opens the page behind it with a ticket the server issued
            tap(menu, label, "Lecture Rooms");
            assertTicketPage(main, server, "Lecture Rooms");
            // a link with no address opens the web view empty, with a message saying so
            tap(menu, label, "No Page");
            assertWebView(main, "No Page", null);
            // Any shown dialog counts here; the message text is not checked.
            assertNotNull(waitFor(() -> shownDialog(d -> true)));

            // "show all" lists the link menus in their own screen, where a tap opens them the same way
            tap(menu, o -> ((SettingsItems.BaseSettingItem) o).type == 14 ? "all" : null, "all");
            // get, not peek, so this intent is removed before taps in the new screen start web
            // views.
            Intent all = waitFor(() -> shadowOf(main).getNextStartedActivity());
            ExtendMenuActivity screen = Robolectric.buildActivity(ExtendMenuActivity.class, all).setup().get();
            assertEquals("Campus Links", ((TextView) screen.findViewById(R.id.title_title_text)).getText().toString());
            ListView linkList = ((ExtendMenuListFragment) screen.fragmentContainer.peek()).listView;
            Function<Object, String> name = o -> ((TTTalkContent.ExtendMenu) o).menuName;
            tap(linkList, name, "Library Seats");
            assertWebView(screen, "Library Seats", "http://library.example/seats");
            tap(linkList, name, "Lecture Rooms");
            assertTicketPage(screen, server, "Lecture Rooms");
        } finally {
            System.clearProperty(BackendServer.USERS_PROPERTY);
            broker.stopServer();
            server.stop();
        }
    }

    /** Waits for the row the name picks and taps it. */
    private static void tap(ListView list, Function<Object, String> name, String which) {
        // position waits until the row exists; the click passes null as the view and the position
        // as the id.
        int row = position(list, name, which);
        list.performItemClick(null, row, row);
    }

    private static int position(ListView list, Function<Object, String> name, String which) {
        return waitFor(() -> {
            // Null items are skipped before the name function sees them, and the first match is
            // returned.
            for (int i = 0; i < list.getCount(); i++) {
                Object item = list.getItemAtPosition(i);
                if (item != null && which.equals(name.apply(item))) return i;
            }
            return null;
        });
    }

    /** The row the name picks, as the list's adapter draws it. */
    private static View row(ListView list, Function<Object, String> name, String which) {
        // Builds a new row view from the adapter instead of reading an on-screen child, so the row
        // need not be scrolled into view.
        return list.getAdapter().getView(position(list, name, which), null, list);
    }

    /** The next screen is the web view with the title, loading the url. */
    private static TTTalkWebview assertWebView(Activity from, String title, String url) {
        // Consumes the next started intent, builds the web view from it and compares the last
        // loaded url; a null url means nothing was loaded.
        Intent next = waitFor(() -> shadowOf(from).getNextStartedActivity());
        TTTalkWebview web = Robolectric.buildActivity(TTTalkWebview.class, next).setup().get();
        assertEquals(title, ((TextView) web.findViewById(R.id.title_title_text)).getText().toString());
        assertEquals(url, shadowOf(web.webView).getLastLoadedUrl());
        return web;
    }

    private static void assertTicketPage(Activity from, BackendServer server, String title) {
        // peek, not get, leaves the intent for assertWebView to consume after the url checks.
        Intent next = waitFor(() -> shadowOf(from).peekNextStartedActivity());
        String url = next.getStringExtra(TTTalkWebview.EXTRA_URL);
        String prefix = "http://lecture.example/rooms?ticket=";
        // The url must begin with the fixed prefix; the rest is the ticket, which the server must
        // map back to U1001, the signed-in user.
        assertEquals(prefix, url.substring(0, prefix.length()));
        assertEquals("U1001", server.getTickets().userOf(url.substring(prefix.length())));
        assertWebView(from, title, url);
    }
}
