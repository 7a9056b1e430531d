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
    public void onItemClick(PopupMenu menu, PopupMenu.PopupMenuItem item)
    {
        if ( item.id == 0 )
        {
            if ( owner.item.isFeed() )
            {
            	TTTalkContent.FeedShare sObj = owner.item.getShare();
            	FeedShareActivity.launchWithShareObject(owner.owner.fragment.activity, owner.owner.fragment.groupId, owner.item.feedType, sObj);

            }
            else
            {
                FeedShareActivity.launchForFeed(owner.owner.fragment.activity, owner.owner.fragment.groupId, owner.item.feedId, owner.item.feedType);
            }
        }
        else if ( item.id == 1 )
        {
            final TTTalkContent.ChatMember original = owner.owner.fragment.contentStore.findFeed(owner.item.feedId, owner.item.feedType);

            if ( original != null )
            {
                owner.owner.fragment.showFeed(original);
            }
        }

        menu.dismiss();
    }
}
