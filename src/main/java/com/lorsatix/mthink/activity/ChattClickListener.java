package com.lorsatix.mthink.activity;

import android.view.View;

class ChattClickListener implements View.OnClickListener {
    final ChattActivity.ChatHolder owner;

    ChattClickListener(ChattActivity.ChatHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored when no listener is set. The key comes from the item bound at click
        // time.
        if (owner.clickListener != null) {
            owner.clickListener.onMessageClick(v, owner.item.messageKey);
        }
    }
}
