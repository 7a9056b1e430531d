/*
 * Handles the share popup menu of a feed item. Item 0 opens the share screen, item 1 starts a
 * share task for the stored feed, and the menu is dismissed after every selection, including
 * unknown ids.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.popup.PopupMenu;

class ShareMenuListener implements PopupMenu.PopupMenuItemListener
{
    final FeedShareClickListener2 owner;

    ShareMenuListener( FeedShareClickListener2 rhs )
    {
        this.owner = rhs;
    }

    @Override
    public void onItemSelected(PopupMenu menu, PopupMenu.PopupMenuItem item)
    {
        if ( item.id == 0 )
        {
            // An item that already carries a share object passes that object on; otherwise only
            // the feed type and id are passed.
            if ( owner.item.hasShare() )
            {
            	TTTalkContent.FeedShare sObj = owner.item.getShare();
            	FeedShareActivity.launchWithShareObject(owner.owner.adapter.activity, owner.owner.adapter.groupId, owner.item.feedId, sObj);

            }
            else
            {
                FeedShareActivity.launchForFeed(owner.owner.adapter.activity, owner.owner.adapter.groupId, owner.item.feedType, owner.item.feedId);
            }
        }
        else if ( item.id == 1 )
        {
            // The feed is looked up in the content store by type and id. If it is not found, no
            // task starts, but the menu still closes.
            final TTTalkContent.Feed original = owner.owner.adapter.contentStore.getFeed(owner.item.feedType, owner.item.feedId);

            if ( original != null )
            {
                owner.owner.adapter.runTaskFor(original);
            }
        }

        menu.dismiss();
    }
}
