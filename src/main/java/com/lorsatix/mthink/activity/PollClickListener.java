/*
 * Dispatches clicks in PollDetailFragment by view id. The left title button closes the screen
 * through the listener, and the right one opens a poll menu. The submit button sends a vote or
 * hands off a preview, and the vote and no-vote counts schedule delayed work on the scroll view.
 * Any other id is ignored.
 */
package com.lorsatix.mthink.activity;

import android.text.TextUtils;
import android.view.View;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.ui.popup.PopupMenu;

class PollClickListener implements View.OnClickListener {
    final PollDetailFragment owner;

    PollClickListener(PollDetailFragment fragment) {
        this.owner = fragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_left_button) {
            if (this.owner.listener != null) {
                this.owner.listener.onCloseClicked(this.owner);
            }
        } else if (id == R.id.title_right_button) {
            PopupMenu menu = new PopupMenu(this.owner.activity);
            // Status 1 offers delete and any other status offers stop. PollMenuListener handles
            // the choice.
            if (this.owner.poll.status == 1) {
                menu.addItem(new PopupMenu.PopupMenuItem(R.string.poll_menu_delete));
            } else {
                menu.addItem(new PopupMenu.PopupMenuItem(R.string.poll_menu_stop));
            }
            menu.setOnItemClickListener(new PollMenuListener(this));
            // The menu is anchored to the title layout with position value 5.
            menu.showAtLocation(this.owner.titleLayout, 5);
        } else if (id == R.id.btn_poll_submit) {
            try {
                // A preview never sends a vote; it only notifies the listener, if one is set.
                if (this.owner.isPreview) {
                    if (AppLog.fileLogEnabled) {
                        AppLog.debug("PollDetailFragment", "onClick - [R.id.btn_poll_submit] submit preview");
                    }
                    if (this.owner.listener != null) {
                        this.owner.listener.onPreviewSubmitted(this.owner);
                        return;
                    }
                    return;
                }
                String jsonVoteData = this.owner.buildVoteJson();
                // An empty or null vote body is logged and nothing is sent.
                if (TextUtils.isEmpty(jsonVoteData)) {
                    AppLog.error("PollDetailFragment", "onClick - [R.id.btn_poll_submit] jsonVoteData NULL");
                    return;
                }
                if (AppLog.fileLogEnabled) {
                    AppLog.debug("PollDetailFragment", "onClick - [R.id.btn_poll_submit] jsonVoteData=" + jsonVoteData);
                }
                // The request handle replaces httpTask, and PollDetailHttpListener2 receives the
                // reply.
                this.owner.httpTask = ServerApi.requestPollJoin(this.owner.activity, 0, jsonVoteData, new PollDetailHttpListener2(this));
            } catch (Exception e) {
                AppLog.warn("PollDetailFragment", "[R.id.btn_poll_submit] Exception=" + e.getMessage(), e);
            }
        } else if (R.id.txt_vote_count == id) {
            // Both count taps post their runnable to the scroll view with a 300 ms delay.
            this.owner.scrollView.postDelayed(new ReadFlagRunnable(this), 300L);
        } else if (R.id.txt_unvote_count == id) {
            this.owner.scrollView.postDelayed(new UnreadFlagRunnable(this), 300L);
        }
    }
}
