package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.eumc.R;

/**
 * Routes navigation requests from fragments inside GroupActivity.
 */
class GroupNavigationListener implements BaseFragment.NavigationListener {
    final GroupActivity activity;

    GroupNavigationListener(GroupActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onOpenFragment(BaseFragment fragment, String request) {
        // The request string goes to FeedState.create unchanged. The new state reports to the
        // activity's feed listener.
        FeedState state = FeedState.create(request);
        state.setListener(activity.feedListener);
        activity.fragmentController.replace(state, R.anim.slide_to_left, R.anim.slide_zoom_out);
    }

    @Override
    public void onBack(BaseFragment fragment) {
        activity.onBackPressed();
    }

    @Override
    public void onOpenAddFragment(BaseFragment fragment) {
        GroupMakeFragment makeFragment = GroupMakeFragment.newInstance();
        makeFragment.setListener(activity.groupMakeListener);
        // The add screen slides in from the bottom while the current screen holds still, unlike
        // the sideways feed transition.
        activity.fragmentController.replace(makeFragment, R.anim.slide_from_bottom, R.anim.hold);


    }
}
