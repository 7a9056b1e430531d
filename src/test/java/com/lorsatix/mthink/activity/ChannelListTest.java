/*
 * Signs mina in and waits for the three channels to load, then drives the channel page. The test
 * subscribes to the first two rows through their detail pages, sign-in dialog and confirmation,
 * and checks the flags both locally and on the backend. It reorders the rows in edit mode and
 * rebuilds the activity to check that the new order survives. Finally it unsubscribes the new top
 * row from its detail page and checks that only CH02 loses its subscription, in the list, on the
 * server and in the channel store.
 */
package com.lorsatix.mthink.activity;

import static com.lorsatix.mthink.TestHosts.shownDialog;
import static com.lorsatix.mthink.TestHosts.submitLogin;
import static com.lorsatix.mthink.TestHosts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

import com.lorsatix.mthink.TestHosts;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.store.TTTalkContent;

@RunWith(RobolectricTestRunner.class)
public class ChannelListTest {

    @Test
    public void subscribeTwoKeepANewOrderAndUnsubscribeOne() throws Exception {
        BackendServer server = TestHosts.startBackend();
        try {
            TestHosts.signIn("mina", "mina-pass1");
            waitFor(() -> TTTalkContent.ChannelStore.getInstance().getChannels().size() == 3 ? true : null);

            // Built without an intent; the top of its view stack is the channel list.
            ActivityController<ChannelActivity> screen = Robolectric.buildActivity(ChannelActivity.class).setup();
            ChannelListFragment list = (ChannelListFragment) screen.get().channelView.peek();
            // The order the channels load in before any edit.
            assertEquals("[Hospital News, Nursing Notes, Archive]", names(list).toString());

            subscribe(screen.get(), list, 0);
            subscribe(screen.get(), list, 1);
            assertTrue(list.channels.get(0).subscribed && list.channels.get(1).subscribed);
            assertTrue(server.getGroups().isSubscribed("U1001", "CH01"));
            assertTrue(server.getGroups().isSubscribed("U1001", "CH02"));

            // edit, drag the second row to the top, done: the order is kept when the list opens again
            list.getView().findViewById(R.id.title_right_button).performClick();
            // Moves row 1 to position 0 between the two title-button clicks, which enter edit mode
            // and then leave it.
            new DragReorderListener(list).drop(1, 0);
            list.getView().findViewById(R.id.title_right_button).performClick();
            // The screen is fully torn down, so the order checked next comes from a fresh screen
            // rather than the one that was edited.
            screen.pause().stop().destroy();
            screen = Robolectric.buildActivity(ChannelActivity.class).setup();
            list = (ChannelListFragment) screen.get().channelView.peek();
            assertEquals("[Nursing Notes, Hospital News, Archive]", names(list).toString());

            // a subscribed row's setting button opens its detail, which unsubscribes it
            ChannelListFragment shown = list;
            // Idling the main looper lets the list view lay out its rows before getChildAt(0) is
            // read.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // After the reorder, row 0 is Nursing Notes, the channel whose id is checked below as
            // CH02.
            shown.listView.getChildAt(0).findViewById(R.id.setting_button).performClick();
            ChannelDetailFragment detail = (ChannelDetailFragment) screen.get().channelView.peek();
            detail.subscribeButton.performClick();
            confirm();
            // The lambda captures shown, because list is reassigned above and cannot be captured.
            waitFor(() -> !shown.channels.get(0).subscribed ? true : null);
            assertFalse(server.getGroups().isSubscribed("U1001", "CH02"));
            assertTrue(server.getGroups().isSubscribed("U1001", "CH01"));
            // The shared channel store reflects the unsubscribe as well as the list row.
            assertFalse(TTTalkContent.ChannelStore.getInstance().findChannelById("CH02").subscribed);
        } finally {
            server.stop();
        }
    }

    /**
     * Taps a row, presses subscribe on the detail page, answers the sign-in dialog and the
     * confirmation, waits for the row's flag, then pops back to the list.
     */
    private static void subscribe(ChannelActivity activity, ChannelListFragment list, int position) {
        list.listView.performItemClick(null, position, position);
        ChannelDetailFragment detail = (ChannelDetailFragment) activity.channelView.peek();
        detail.subscribeButton.performClick();
        // a join-type (10) channel asks for the user's sign-in to it first
        submitLogin(waitFor(() -> shownDialog(d -> d.findViewById(R.id.edit_user_id) != null)), "mina", "mina-pass1");
        confirm();
        waitFor(() -> list.channels.get(position).subscribed ? true : null);
        // Popping returns the view stack to the list, so the next call's peek and row click act on
        // the list again.
        activity.channelView.pop(0, 0);
    }

    private static void confirm() {
        // The confirmation is told apart from the sign-in dialog by having a first button but no
        // user id field.
        waitFor(() -> shownDialog(d -> d.findViewById(R.id.dialog_button1) != null && d.findViewById(R.id.edit_user_id) == null))
                .findViewById(R.id.dialog_button1).performClick();
    }

    /**
     * Collects channel names in list order, which the order checks compare as a string.
     */
    private static List<String> names(ChannelListFragment list) {
        List<String> names = new ArrayList<>();
        for (TTTalkContent.Channel channel : list.channels) names.add(channel.channelName);
        return names;
    }
}
