package com.lorsatix.mthink.activity;

import android.text.TextUtils;

import com.lorsatix.mthink.store.TTTalkContent;

import java.util.ArrayList;

class ImageSelectListener implements MemberPickerFragment2.OnMemberPickListener {
    final com.lorsatix.mthink.activity.MainActivityListener owner;
    final ChattListFragment listFragment;

    ImageSelectListener(com.lorsatix.mthink.activity.MainActivityListener listener, ChattListFragment listFragment) {
        this.owner = listener;
        this.listFragment = listFragment;
    }

    @Override // com.lorsatix.mthink.activity.MemberPickerFragment2.OnMemberPickListener
    public void onPickerClosed(MemberPickerFragment2 picker) {
        this.owner.activity.onBackPressed();
    }

    @Override // com.lorsatix.mthink.activity.MemberPickerFragment2.OnMemberPickListener
    public void onMembersPicked(MemberPickerFragment2 picker, ArrayList<TTTalkContent.UserInfo> users) {
        // An empty selection does nothing, and the picker is not closed here.
        if (!users.isEmpty()) {
            String[] userIds = TTTalkContent.UserInfo.toUserIdArray(users);
            // The list leaves search mode and the picker is closed only when a page is pushed.
            if (!this.owner.activity.navigationController.isEmpty()) {
                this.owner.activity.setSoftInputAdjustNothing();
                this.listFragment.closeInputIfOpen();
                this.owner.activity.navigationController.popDefault();
            }
            // With one user, the stored room's topic is used when present; otherwise the room
            // opens by user id. Several users always open by the id list.
            if (userIds.length == 1) {
                TTTalkContent.ChatRoom chatRoom = this.owner.activity.channelStore.findRoomByMembers(userIds[0]);
                if (chatRoom == null || TextUtils.isEmpty(chatRoom.topic)) {
                    ChattActivity.startWithUser(this.owner.activity, userIds[0]);
                } else {
                    ChattActivity.startWithTopic(this.owner.activity, chatRoom.topic);
                }
            } else {
                ChattActivity.startWithMembers(this.owner.activity, userIds);
            }
        }
    }
}
