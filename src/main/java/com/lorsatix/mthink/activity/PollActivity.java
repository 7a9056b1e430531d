/*
 * Hosts the poll screens in a single-pane fragment stack. onCreate reads the fragment id, an
 * optional group id and a poll from the intent, then pushes either the poll list or a poll detail.
 * getLayoutId must run before onCreate's setupViews, because it is what creates that stack. Back
 * presses either finish the activity or pop the stack, and the exit animation depends on whether a
 * group id was given. Two static helpers launch the list, with or without a group.
 */
package com.lorsatix.mthink.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.WindowManager;

import com.lorsatix.mthink.TTTalkApplication;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.ScreenStack;
import com.lorsatix.mthink.ui.SinglePaneStack;

public class PollActivity extends TTTalkActivity {
    /**
     * Assigned in getLayoutId; onCreate and the back and submit checks use it, so they rely on
     * that call having run.
     */
    ScreenStack fragmentHolder = null;
    /**
     * True when the launching intent carried a group id; onRefresh uses it to choose the closing
     * animation.
     */
    private boolean hasGroup = false;
    private String groupId = null;
    private PollListFragment.PollListListener pollListener = new PollNavigationListener(this);
    private PollDetailFragment.PollDetailListener composeListener = new PollFlowListener(this);

    private void adjustSoftInput() {
        // Keeps the keyboard hidden and lets the window resize for input before a fragment leaves.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onRefresh() {
        // Finish comes first, then the transition override. Grouped screens slide down and
        // ungrouped ones slide out to the right, mirroring how the two start helpers brought them
        // in.
        this.finish();
        if(hasGroup == true) {
            this.overridePendingTransition(R.anim.hold, R.anim.slide_to_bottom);
        } else {
            this.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
    }

    public String getGroupId() {
        return (groupId);
    }

    @Override
    protected int getLayoutId() {
        // Each call replaces the stack with a new SinglePaneStack and returns that stack's layout.
        fragmentHolder = new SinglePaneStack(this);
        return (fragmentHolder.getLayoutId());
    }

    @Override
    public void onBackPressed() {
        // At the root, PollFinishRunnable runs on the UI thread. Otherwise the top fragment can
        // block leaving by returning false from canLeaveOnBack.
        if(fragmentHolder.isRoot() == true) {
            runOnUiThread(new PollFinishRunnable(this));
        } else {
            PhotoPickerFragment fragment = fragmentHolder.peek();
            // A null top fragment, or one whose canLeaveOnBack returns false, turns the back press
            // into a no-op.
            if(fragment != null && fragment.canLeaveOnBack() == true) {
                adjustSoftInput();
                // When an open input was closed and the transition is not 2, PollRefreshRunnable
                // is posted to the main handler instead of popping the stack.
                if(fragment.closeInputIfOpen() == true && fragment.getTransition() != 2) {
                    TTTalkApplication.mainHandler.post(new PollRefreshRunnable(this));
                } else {
                    fragmentHolder.popWithAnimation();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fragmentHolder.setupViews();

        Intent intent = getIntent();
        // Defaults to -1 when no id is given; that matches no case below, so nothing is pushed.
        int fragmentId = intent.getIntExtra("tttalk_fragment_id", -1);
        groupId = intent.getStringExtra("tttalk_fragment_group_id");
        // Any non-null group id, even an empty one, counts as grouped.
        hasGroup = ((groupId != null) ? true : false);

        switch (fragmentId) {
            case 29: {
                PollListFragment listFragment = PollListFragment.createForGroup(groupId);
                listFragment.setListener(pollListener);
                fragmentHolder.push(listFragment, 0, 0);
                break;
            }
            case 27: {
                Parcelable parcelable = intent.getParcelableExtra("tttalk_fragment_poll");
                // Case 27 needs a poll parcel; without one nothing is pushed.
                if(parcelable != null) {
                    TTTalkContent.Poll poll = (TTTalkContent.Poll) parcelable;
                    PollDetailFragment detailFragment = PollDetailFragment.newInstance(groupId, poll);
                    detailFragment.setListener(composeListener);
                    fragmentHolder.push(detailFragment, 0, 0);
                }
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public int getRequestCode() {
        return 130;
    }

    public boolean isPendingSubmit() {
        PhotoPickerFragment fragment = fragmentHolder.peek();
        // The && short-circuits, so the cast only runs once the top fragment reports screen id 29,
        // the same id the list screen is started with.
        return (fragment.getScreenId() == 29 &&
                ((PollListFragment)fragment).getCategory() == 0);
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, PollActivity.class);
        // CLEAR_TOP reuses an existing PollActivity in the task and closes the activities above
        // it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tttalk_fragment_id", 29);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_to_left, R.anim.slide_from_right);
    }

    public static void startWithGroup(Activity activity, String groupId) {
        Intent intent = new Intent(activity, PollActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("tttalk_fragment_id", 29);
        intent.putExtra("tttalk_fragment_group_id", groupId);
        activity.startActivity(intent);
        // Grouped launches slide up from the bottom, matching the slide down in onRefresh.
        activity.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
    }
}
