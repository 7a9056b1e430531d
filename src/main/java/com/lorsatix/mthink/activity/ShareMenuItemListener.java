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
        // otherwise the parent share id and the feed's own group id.
        if (item.id == 0) {
            final String parentShare = owner.feed.parentShareId;
            final String groupId = owner.feed.groupId;

            if (owner.feed.shareObject != null) {
                FeedShareActivity.launchWithShareObject(owner.activity, owner.groupId, owner.feedId, owner.feed.shareObject);

            } else {
                FeedShareActivity.launchForFeed(owner.activity, owner.groupId, parentShare, groupId);
            }

        } else if (item.id == 1) {
            owner.diffComments(owner.feed);
        }

        dialog.dismiss();
    }

}
