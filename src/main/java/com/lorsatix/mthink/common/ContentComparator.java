package com.lorsatix.mthink.common;

import android.text.TextUtils;

import com.lorsatix.mthink.store.TTTalkContent;

import java.util.Comparator;

class ContentComparator implements Comparator<TTTalkContent.GroupSummary> {
    final ChannelHolder owner;
    ContentComparator(ChannelHolder broadcaster) {
        owner = broadcaster;
    }

    @Override
    public int compare(TTTalkContent.GroupSummary x, TTTalkContent.GroupSummary y) {
        // Items lacking a group id sort ahead of the rest and count as equal among
        // themselves.
        if (TextUtils.isEmpty(x.groupId) || TextUtils.isEmpty(y.groupId)) {
            return Boolean.compare(TextUtils.isEmpty(y.groupId), TextUtils.isEmpty(x.groupId));
        }

        // Equal orders fall back to group id order.
        if (x.groupOrder == y.groupOrder) {
            return x.groupId.compareTo(y.groupId);
        }
        return x.groupOrder - y.groupOrder;
    }
}
