package com.lorsatix.mthink.activity;

import android.view.View;

import com.lorsatix.mthink.store.TTTalkContent;

class ItemClickListener2 implements View.OnClickListener {
    final FeedListAdapter outer;
    final TTTalkContent.ChatMember item;

    ItemClickListener2(FeedListAdapter owner, TTTalkContent.ChatMember item) {
        this.outer = owner;
        this.item = item;
    }

    /**
     * Saves the member first, then applies the current status to it and redraws its row.
     */
    @Override
    public void onClick(View v) {
        outer.adapter.contentStore.saveMember(outer.adapter.ownerKey, item);
        item.setStatus(outer.adapter.currentStatus);
        outer.adapter.memberAdapter.updateItem(item);
    }
}
