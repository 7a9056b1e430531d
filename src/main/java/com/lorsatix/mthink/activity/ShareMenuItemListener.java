package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.ui.popup.PopupMenu;

class ShareMenuItemListener implements PopupMenu.PopupMenuItemListener {

    final FeedDetailFragment owner;

    ShareMenuItemListener (FeedDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(PopupMenu dialog, PopupMenu.PopupMenuItem item) {

        // Item 0 opens the share screen. It passes the share object when the feed has one,
        // otherwise the feed's type and id.
        if (item.id == 0) {
            if (owner.feed.share != null) {
                FeedShareActivity.launchWithShareObject(owner.activity, owner.groupId, owner.feedId, owner.feed.share);

            } else {
                FeedShareActivity.launchForFeed(owner.activity, owner.groupId, owner.feed.feedType, owner.feed.feedId);
            }

        } else if (item.id == 1) {
            owner.runTaskFor(owner.feed);
        }

        dialog.dismiss();
    }

}
