package com.lorsatix.mthink.store;

import java.util.Comparator;

/**
 * userSort 값, 같으면 userName 값에 따라 오름차순 정렬을 수행한다.
 */
class SortKeyComparator implements Comparator<TTTalkContent.UserInfo> {

    final TTTalkContent.ChatRoom chatRoom;

    SortKeyComparator(TTTalkContent.ChatRoom chatRoom) {
        this.chatRoom = chatRoom;
    }

    @Override
    public int compare(TTTalkContent.UserInfo o1, TTTalkContent.UserInfo o2) {
        // If either side lacks userSort or userName, the pair counts as equal, so null keys never
        // throw.
        if (o1.userSort == null || o1.userName == null || o2.userSort == null || o2.userName == null) {
            return 0;
        }

        return o1.userSort.compareTo(o2.userSort) == 0 ? o1.userName.compareTo(o2.userName) : o1.userSort.compareTo(o2.userSort);
    }
}
