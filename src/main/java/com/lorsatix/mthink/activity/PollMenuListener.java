/*
 * Dispatches the poll popup menu. The delete item sends a poll remove request with
 * PollDeleteCallback. Every other item sends a poll close request with PollDetailHttpListener.
 * Both use the fragment's poll id and user id.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.ui.popup.PopupMenu;

class PollMenuListener implements PopupMenu.PopupMenuItemListener {
	final PollClickListener owner;

	PollMenuListener(PollClickListener listener) {
		owner = listener;
	}

	public void onItemSelected(PopupMenu menu, PopupMenu.PopupMenuItem item) {
		if (item.id == R.string.poll_menu_delete) {
            PollDetailFragment fragment = owner.owner;
			// The returned task is stored in httpTask, replacing any earlier reference.
			fragment.httpTask = ServerApi.requestPollRemove(fragment.activity, 0, fragment.poll.pollId, fragment.userId, new PollDeleteCallback(this));
		} else {
            PollDetailFragment fragment = owner.owner;
			fragment.httpTask = ServerApi.requestPollClose(fragment.activity, 0, fragment.poll.pollId, fragment.userId, new PollDetailHttpListener(this));
		}
	}
}
