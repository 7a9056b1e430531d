/*
 * Single click handler for a FeedListFragment's buttons. It dispatches on view id to the
 * fragment's listener, passing the fragment and its groupId.
 */
package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.eumc.R;

class GroupMenuClickListener2 implements View.OnClickListener {
    final FeedListFragment host;

    GroupMenuClickListener2(FeedListFragment feedState) {
        this.host = feedState;
    }

    public void onClick(View v) {
        Integer action;
        int id = v.getId();
        // The compose button needs a listener. The new-feed button works without one, and every
        // remaining id is ignored when listener is null.
        if (id == R.id.write_feed_button) {
            if (this.host.listener != null) {
                this.host.listener.onComposeClicked(this.host, this.host.groupId);
            }
        } else if (id == R.id.new_feed_button) {
            this.host.setNewFeedButtonVisible(false);
            // The button is hidden now, and the list reloads from its first page 300 ms later.
            this.host.handler.postDelayed(new ReloadRunnable2(this.host), 300);
        } else if (this.host.listener != null) {
            if (id == R.id.title_left_button) {
                this.host.listener.onBackRequested(this.host);
            } else if (id == R.id.title_right_button) {
                this.host.listener.onSettingsClick(this.host, this.host.groupId);
            } else if (id == R.id.btn_group_menu_01 || id == R.id.btn_group_menu_02 || id == R.id.btn_group_menu_03 || id == R.id.btn_group_menu_04 || id == R.id.btn_group_menu_05) {
                action = (Integer) v.getTag();
                if (action != null) {
                    // Codes 1, 3, 4, 5 and 8 open chat, calendar, members, poll and search; any
                    // other code, such as 2, is ignored.
                    switch (action.intValue()) {
                        case 1:
                            this.host.listener.onChattClick(this.host, this.host.groupId);
                            break;
                        case 3:
                            this.host.listener.onCalendarClick(this.host, this.host.groupId);
                            break;
                        case 4:
                            this.host.listener.onMembersClick(this.host, this.host.groupId);
                            break;
                        case 5:
                            this.host.listener.onPollClick(this.host, this.host.groupId);
                            break;
                        case 8:
                            this.host.listener.onSearchClick(this.host, this.host.groupId);
                            break;
                    }
                }
            }
        }
    }
}
