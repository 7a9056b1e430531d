/*
 * Dispatches clicks on the group list's title and tab buttons by view id. Back and add-group go to
 * the fragment's listener when one is set. The right title button toggles sort mode, and the two
 * tab buttons set display mode 0 or 1.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.common.ChannelHolder;
import com.lorsatix.mthink.logging.AppLog;

/**
 * @see R.id#title_left_button
 * @see R.id#title_right_button
 * @see R.id#btn_tab_gridview
 * @see R.id#btn_tab_listview
 * @see R.id#btn_tab_add_group
 */
class GroupListClickListener implements View.OnClickListener {
    final GroupListFragment fragment;
    
    GroupListClickListener(GroupListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.title_left_button) {
            if (fragment.listener != null) {
                fragment.listener.onBackClicked(fragment);
            }
        }
        else if (id == R.id.title_right_button) {
            // Leaving sort mode with groups present first applies the new order and notifies the
            // channel holder. A failure there is logged, but the mode still toggles.
            if (!fragment.groups.isEmpty() && fragment.sortMode) {
                try {
                    fragment.applyGroupOrder();
                    ChannelHolder.getInstance(fragment.activity).notifyChanged();
                } catch (Exception ex) {
                    AppLog.error("GroupListFragment", "onClick.applyGroupOrder - Exception=" + ex.getMessage(), ex);
                }
            }
            // Runs in every case, so with an empty list or when entering sort mode the button only
            // flips the mode.
            fragment.toggleSortMode(!fragment.sortMode);
        }
        else if (id == R.id.btn_tab_gridview) {
            // The display mode and the tab highlight are always set with the same index.
            fragment.setDisplayMode(0);
            fragment.updateTabs(0);
        }
        else if (id == R.id.btn_tab_listview) {
            fragment.setDisplayMode(1);
            fragment.updateTabs(1);
        }
        else if (id == R.id.btn_tab_add_group) {
            if (fragment.listener != null) {
                fragment.listener.onAddGroupClicked(fragment);
            }
        }
    }
}
