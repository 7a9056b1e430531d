package com.lorsatix.mthink.store;

import java.util.Comparator;

/**
 * sortKey 값, 같으면 subSortKey 값에 따라 오름차순 정렬을 수행한다.
 */
class SortKeyComparator implements Comparator<TTTalkContent.UserInfo> {

    final TTTalkContent.ChatRoom chatRoom;

    SortKeyComparator(TTTalkContent.ChatRoom chatRoom) {
        this.chatRoom = chatRoom;
    }

    @Override
    public int compare(TTTalkContent.UserInfo o1, TTTalkContent.UserInfo o2) {
        // If either side lacks sortKey or subSortKey, the pair counts as equal, so null keys never
        // throw.
        if (o1.sortKey == null || o1.subSortKey == null || o2.sortKey == null || o2.subSortKey == null) {
            return 0;
        }

        return o1.sortKey.compareTo(o2.sortKey) == 0 ? o1.subSortKey.compareTo(o2.subSortKey) : o1.sortKey.compareTo(o2.sortKey);
    }
}
