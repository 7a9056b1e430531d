/*
 * Routes clicks on the poll list screen. The title left button and the write-poll button go to the
 * fragment's listener, if set. The two category tabs switch the selected category and reload the
 * polls. Clicks on any other view do nothing.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.eumc.R;

class PollComposeClickListener implements View.OnClickListener {
    final PollListFragment fragment;

    PollComposeClickListener(PollListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_left_button) {
            if (fragment.listener != null) {
                fragment.listener.onListChanged(fragment);
            }
            return;
        }
        else if(id == R.id.write_poll_button){
            if (fragment.listener != null) {
                PollListFragment.PollListListener pollListListener = fragment.listener;
                pollListListener.onPollIdChanged(fragment ,fragment.groupId);
            }
        }
        else {
            // Category 0 goes with the process tab and 1 with the end tab. A tap on either while
            // an HTTP task is running is ignored, so neither the tab selection nor the category
            // changes during a load.
            if (id != R.id.poll_category_end) {
                if (id != R.id.poll_category_process) {
                    return;
                }
                if (fragment.isHttpTaskRunning()) {
                    return;
                }
                fragment.processCategoryText.setSelected(true);
                fragment.endCategoryText.setSelected(false);
                fragment.category = 0;
                fragment.showProgressDialog();
                // Both tabs reload with the same second and third arguments, 0 and 1; only the
                // category differs.
                fragment.httpTask = fragment.loadPolls(fragment.category, 0, 1);
            } else {
                if (fragment.isHttpTaskRunning()) {
                    return;
                }
                fragment.processCategoryText.setSelected(false);
                fragment.endCategoryText.setSelected(true);
                fragment.category = 1;
                fragment.showProgressDialog();
                fragment.httpTask = fragment.loadPolls(fragment.category, 0, 1);
            }
        }
    }
}
