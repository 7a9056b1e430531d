/*
 * Handles the feed detail popup menu. Edit opens the compose activity for the fragment's group and
 * feed. Delete asks for confirmation in a message dialog whose listener sends the removal.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.ui.dialog.MessageDialog;
import com.lorsatix.mthink.ui.popup.PopupMenu;

class FeedMenuListener implements PopupMenu.PopupMenuItemListener {
	final FeedDetailClickListener owner;

	FeedMenuListener(FeedDetailClickListener listener) {
		owner = listener;
	}

	public void onItemSelected(PopupMenu menu, PopupMenu.PopupMenuItem item) {
		int itemId = item.id;
		if (itemId == R.string.action_edit) {
			FeedComposeActivity.startWithFeed(owner.fragment.activity, owner.fragment.groupId, owner.fragment.feedId);
		} else if (itemId == R.string.action_delete) {
			// Without a loaded feed, the delete is logged and abandoned before any dialog appears.
			if (owner.fragment.feed == null) {
				AppLog.warn("FeedDetailFragment", "onClick - [R.string.action_delete] - mFeed is NULL");
				return;
			}
			MessageDialog.show(owner.fragment.activity, 4278190335L, R.string.message_delete_question, new FeedDeleteConfirmListener(this)).show();
		}
	}
}
