package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.eumc.R;

class GroupMenuClickListener2 implements View.OnClickListener {
    final FeedState host;

    GroupMenuClickListener2(FeedState feedState) {
        this.host = feedState;
    }

    public void onClick(View v) {
        Integer action;
        int id = v.getId();
        // The write and new-feed buttons work without a listener. Every other id needs one.
        if (id == R.id.write_feed_button) {
            if (this.host.listener != null) {
                this.host.listener.onWriteFeed(this.host, this.host.feed);
            }
        } else if (id == R.id.new_feed_button) {
            this.host.setNewFeedButtonVisible(false);
            // The button is hidden now, and NewFeedButtonRunnable runs 300 ms later.
            this.host.handler.postDelayed(new NewFeedButtonRunnable(this), 300);
        } else if (this.host.listener != null) {
            if (id == R.id.title_left_button) {
                this.host.listener.onBackClick(this.host);
            } else if (id == R.id.btn_group_menu_01 || id == R.id.btn_group_menu_02 || id == R.id.btn_group_menu_03 || id == R.id.btn_group_menu_04 || id == R.id.btn_group_menu_05) {
                // Menu buttons carry an Integer action code in their tag. A missing tag, or a code
                // other than 1, 3, 4, 5 or 8, does nothing.
                action = (Integer) v.getTag();
                if (action != null) {
                    switch (action.intValue()) {
                        case 1:
                            this.host.listener.onEditFeed(this.host, this.host.feed);
                            break;
                        case 3:
                            this.host.listener.onShareFeed(this.host, this.host.feed);
                            break;
                        case 4:
                            this.host.listener.onHideFeed(this.host, this.host.feed);
                            break;
                        case 5:
                            this.host.listener.onRemoveFeed(this.host, this.host.feed);
                            break;
                        case 8:
                            this.host.listener.onDeleteFeed(this.host, this.host.feed);
                            break;
                    }
                }
            }
        }
    }
}
