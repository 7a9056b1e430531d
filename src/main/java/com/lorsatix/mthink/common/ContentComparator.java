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
        // A pair where either side lacks a time or a key counts as equal, so such items keep no
        // defined order.
        if (x.time == null || TextUtils.isEmpty(x.key) || y.time == null || TextUtils.isEmpty(y.key)) {
            return 0;
        }

        // Equal times fall back to key order.
        if (x.time.compareTo(y.time) == 0) {
            return x.key.compareTo(y.key);
        }
        return x.time.compareTo(y.time);
    }
}
