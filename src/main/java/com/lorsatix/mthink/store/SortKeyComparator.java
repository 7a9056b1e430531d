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
        // A missing userSort or userName sorts before a present one, so null keys never
        // throw.
        if (o1.userSort == null || o2.userSort == null) {
            if (o1.userSort != o2.userSort) {
                return o1.userSort == null ? -1 : 1;
            }
        } else {
            int c = o1.userSort.compareTo(o2.userSort);
            if (c != 0) {
                return c;
            }
        }

        if (o1.userName == null || o2.userName == null) {
            return o1.userName == o2.userName ? 0 : (o1.userName == null ? -1 : 1);
        }
        return o1.userName.compareTo(o2.userName);
    }
}
