package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.popup.PopupMenu;

/**
 * Share button handler for a feed row, driven by two feature flags. With both flags on, it shows
 * an internal/external share popup. With only write-feed on, it runs the adapter task on the
 * stored feed. With write-feed off, it launches FeedShareActivity directly.
 */
class FeedShareClickListener2 implements View.OnClickListener {
    final FeedListAdapter owner;
    final TTTalkContent.Feed item;
    FeedShareClickListener2(FeedListAdapter adapter, TTTalkContent.Feed channel) {
        owner = adapter;
        item = channel;
    }

    @Override
    public void onClick(View v) {
        // Only state 0 items react; any other state ignores the click.
        if (item.state != 0) {
            return;
        }
        if (AppConfig.FeatureFlags.isOptionWriteFeed() && AppConfig.FeatureFlags.isOptionShareOutside()) {
            // 공유
            PopupMenu sharePopup = new PopupMenu(owner.adapter.activity);
            // Popup ids 0 and 1 tell ShareMenuListener which of the two choices was picked.
            sharePopup.addItem(new PopupMenu.PopupMenuItem(0, "내부공유"));
            sharePopup.addItem(new PopupMenu.PopupMenuItem(1, "외부공유"));
            sharePopup.setOnItemClickListener(new ShareMenuListener(this));
            sharePopup.showAtBottom(v);
        }
        else if (AppConfig.FeatureFlags.isOptionWriteFeed() && !AppConfig.FeatureFlags.isOptionShareOutside()) {
            TTTalkContent.ChannelStore store = owner.adapter.contentStore;
            // Uses the store's copy, looked up by type and id, rather than the row's item; a feed
            // missing from the store is skipped without notice.
            TTTalkContent.Feed member = store.getFeed(item.feedType, item.feedId);
            if (member != null) {
                owner.adapter.runTaskFor(member);
            }
        }
        else {
            // An item that carries a share object passes it along; otherwise the activity is
            // opened with the feed type and id.
            if (item.hasShare()) {
                TTTalkContent.FeedShare shareObject = item.getShare();
                FeedShareActivity.launchWithShareObject(owner.adapter.activity,
                        owner.adapter.groupId, item.feedId, shareObject);
            }
            else {
                FeedShareActivity.launchForFeed(owner.adapter.activity, owner.adapter.groupId,
                        item.feedType, item.feedId);
            }
        }
    }
}
