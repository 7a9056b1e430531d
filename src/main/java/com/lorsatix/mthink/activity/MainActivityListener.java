/*
 * Handles the chat list screen's buttons in the main activity. Add opens a member picker that
 * slides up from the bottom, with ImageSelectListener receiving its result, and back goes to the
 * activity's back handling.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.eumc.R;

class MainActivityListener implements ChattListFragment.ScreenListener {
    final TTTalkMainActivity activity;

    MainActivityListener(TTTalkMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAddClick(ChattListFragment fragment) {
        MemberPickerFragment2 fragment2 = MemberPickerFragment2.newInstance();
        // The picker mode comes from the list fragment's getScreenId value.
        fragment2.setMode(fragment.getScreenId());
        fragment2.setListener(new ImageSelectListener(this, fragment));
        activity.navigationController.push(fragment2, R.anim.slide_from_bottom, R.anim.hold);
    }

    @Override
    public void onBackClick(ChattListFragment fragment) {
        activity.onBackPressed();
    }
}
