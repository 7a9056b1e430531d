/*
 * Hosts group screens on a single-pane screen stack. onCreate reads a launch mode that the three
 * static start methods put in the intent. For that mode it pushes a feed list for one group, a
 * group list of a given type, or a group list with a group-making screen on top. A chat event
 * listener is registered with the shared channel holder in onCreate and removed in onDestroy. Back
 * presses pop screens down to the root; at the root they run a GroupActivityRefreshRunnable on the
 * UI thread.
 */
package com.lorsatix.mthink.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.common.ChannelHolder;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.ui.ScreenStack;
import com.lorsatix.mthink.ui.SinglePaneStack;
import com.lorsatix.mthink.ui.dialog.AppDialog;
import com.lorsatix.mthink.ui.dialog.LoadingDialog;

public class GroupActivity extends TTTalkActivity {
    /**
     * Intent extra key for the launch mode. 0 opens one group's feed, 9 opens a group list, and 10
     * opens a group list with the make-group screen on top.
     */
    private static String launchModeKey = "group_launch_group";
    static int MODE_SETTINGS = 10;
    static int MODE_MEMBERS = 20;
    ScreenStack screenStack = null;
    ChannelHolder channelHolder = null;
    Context context = null;
    String groupId = null;
    /**
     * Selects what openPendingScreen opens: MODE_MEMBERS pushes a member list and MODE_SETTINGS
     * starts settings. Any other value, including the initial 0, opens nothing.
     */
    int mode = 0;
    /**
     * Cleared on each back press unless the top screen's id is 7 or 16.
     */
    boolean backFlag = false;
    boolean cacheLoaded = false;
    AppDialog loadingDialog = null;
    /**
     * One listener instance of each kind per activity; they are handed to the fragments pushed in
     * onCreate, and chatEventListener is also registered with the channel holder.
     */
    private GroupListFragment.NavigationListener navigationListener = new GroupNavigationListener(this);
    FeedListFragment.FeedStateListener feedStateListener = new GroupEventListener(this);
    GroupMakeFragment.GroupMakeListener makeListener = new GroupSelectionListener(this);
    ChannelHolder.ChatEventListener chatEventListener = new GroupUserCacheCallback(this);

    /**
     * Pops every screen above the root, looping at most the starting size times. Screens with
     * getScreenId 0 animate out; others pop without animation.
     */
    final void popAllScreens() {
        // The size is read once, so screens popped during the loop do not shorten the number of
        // passes.
        int size = screenStack.size();

        for (int i = 0; i < size; ++i) {
            // The root check runs on every pass, so the root screen itself is never popped, and
            // passes left over after reaching it do nothing.
            if (!screenStack.isRoot()) {
                if (screenStack.peek().getScreenId() == 0) {
                    screenStack.popWithAnimation();
                } else {
                    screenStack.pop(0, 0);
                }
            }
        }
    }

    private void applySoftInputMode() {
        // Applies fixed soft input mode flags; called in onCreate and again before each back press
        // that is not at the root.
        getWindow().setSoftInputMode(51);
    }

    final void openPendingScreen() {
        if (mode == MODE_MEMBERS) {
            MemberListFragment memberListFragment = MemberListFragment.newInstance(groupId);
            memberListFragment.setListener(new BackPressedListener2(this));
            // The member list enters with a slide-up animation while the screen beneath it holds.
            screenStack.push(memberListFragment, R.anim.slide_from_bottom, R.anim.hold);
        } else if (mode == MODE_SETTINGS) {
            SettingsActivity.startWithGroup(this, groupId);
        }
    }

    @Override
    protected int getLayoutId() {
        // The stack is created here and not in onCreate, so getLayoutId must already have run when
        // onCreate calls setupViews and pushes screens.
        screenStack = new SinglePaneStack(this);
        return screenStack.getLayoutId();
    }

    @Override
    public void onBackPressed() {
        PhotoPickerFragment topFragment = screenStack.peek();
        if (topFragment.getScreenId() != 7 && topFragment.getScreenId() != 16) {
            backFlag = false;
        }

        if (topFragment != null && topFragment.canLeaveOnBack()) {
            if (screenStack.isRoot()) {
                runOnUiThread(new GroupActivityRefreshRunnable(this));
            } else {
                applySoftInputMode();
                // When closing the input returns true and the transition is not 2, the back press
                // only posts GroupListRefreshRunnable and pops nothing; otherwise the top screen
                // is popped with animation.
                if (topFragment.closeInputIfOpen() && topFragment.getTransition() != 2) {
                    TTTalkApplication.mainHandler.post(
                            new GroupListRefreshRunnable(this)
                    );
                } else {
                    screenStack.popWithAnimation();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user cannot cancel the loading dialog; onDestroy dismisses it if it is still
        // showing.
        loadingDialog = LoadingDialog.show(this);
        loadingDialog.setCancelable(false);
        context = this;
        channelHolder = ChannelHolder.getInstance(this);
        channelHolder.addChatEventListener(chatEventListener);
        applySoftInputMode();
        screenStack.setupViews();
        Intent intent = getIntent();
        // A missing launch-mode extra falls back to 9, the group-list case; any value other than
        // 0, 9 or 10 pushes no screen.
        switch (intent.getIntExtra(launchModeKey, 9)) {
            case 0:
                String stateKey = intent.getStringExtra("tttalk_fragment_group_id");
                groupId = stateKey;
                FeedListFragment feedState = FeedListFragment.newInstance(stateKey);
                feedState.setListener(feedStateListener);
                screenStack.push(feedState, 0, 0);
                break;
            case 9:
                GroupListFragment groupListFragment = GroupListFragment.newInstance(
                        intent.getIntExtra(
                                "tttalk_fragment_group_type",
                                10));
                groupListFragment.setNavigationListener(navigationListener);
                screenStack.push(groupListFragment, 0, 0);
                break;
            case 10:
                // Make-group mode always puts a type-20 group list under the make screen, so
                // popping the make screen shows that list.
                GroupListFragment groupListFragment2 = GroupListFragment.newInstance(20);
                groupListFragment2.setNavigationListener(navigationListener);
                screenStack.push(groupListFragment2, 0, 0);
                GroupMakeFragment groupMakeFragment = GroupMakeFragment.newInstance();
                groupMakeFragment.setListener(makeListener);
                screenStack.push(groupMakeFragment, 0, 0);
        }

    }

    @Override
    protected void onDestroy() {
        // The holder is removed only if both the holder and the listener exist.
        ChannelHolder holder = channelHolder;
        if (holder != null && chatEventListener != null) {
            holder.removeChatEventListener(chatEventListener);
        }
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    public String currentFeedKey() {
        String feedKey = null;
        PhotoPickerFragment fragment = screenStack.peek();
        // A top fragment that is not yet added gives null, even if it is a feed list.
        if (fragment != null && fragment.isAdded()) {
            // Only a FeedListFragment on top, with request code 0, yields a key. Otherwise the result is
            // null.
            switch (fragment.getScreenId()) {
                case 0:
                    feedKey = ((FeedListFragment) fragment).getStateKey();
            }
        }

        return feedKey;
    }

    @Override
    public void onRefresh() {
        // Finishes with slide-from-left and slide-to-right animations, the reverse direction of
        // the start methods' transitions.
        finish();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    public static void startWithGroupType(Activity activity , int groupType) {
        Intent intent = new Intent(activity, GroupActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing GroupActivity in the
        // task instead of stacking another one above them.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(launchModeKey, 9);
        intent.putExtra("tttalk_fragment_group_type", groupType);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_to_left, R.anim.slide_from_right);
    }

    public static void startWithGroupId(Activity activity , String groupId) {
        Intent intent = new Intent(activity, GroupActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(launchModeKey, 0);
        intent.putExtra("tttalk_fragment_group_id", groupId);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_to_left, R.anim.slide_from_right);
    }

    public static void startWithMakeGroup(Activity activity) {
        Intent intent = new Intent(activity, GroupActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(launchModeKey, 10);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_to_left, R.anim.slide_from_right);
    }

    @Override
    public int getRequestCode() {
        return 30;
    }
}
