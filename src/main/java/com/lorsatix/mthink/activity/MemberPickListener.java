package com.lorsatix.mthink.activity;

import android.text.TextUtils;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.store.TTTalkContent;

import java.util.ArrayList;

/**
 * Handles the member picker opened from the chat screen.
 */
class MemberPickListener implements MemberPickerFragment2.OnMemberPickListener {

    final ChattActivityClickListener listener;

    MemberPickListener(ChattActivityClickListener listener) {

        this.listener = listener;
    }

    @Override
    public void onPickerClosed(MemberPickerFragment2 fragment) {

        listener.activity.onBackPressed();
    }

    @Override
    public void onMembersPicked(MemberPickerFragment2 fragment, ArrayList<TTTalkContent.UserInfo> members) {
        // An empty pick changes nothing; the chat frame stays as it was.
        if (members.isEmpty()) {
            AppLog.error("ChattActivity", "onClickPickMember - pick members is empty !!!");
            return;
        }

        if (!listener.activity.chatRoomFrame.isOpen()) {
            listener.activity.showChatMenu();
            fragment.shouldShowHeader();
            listener.activity.chatRoomFrame.open();
        }

        // Room types 20 and 40: a new room is made from current plus picked members.
        if (listener.activity.botSheetAdapter.roomType == 20
                || listener.activity.botSheetAdapter.roomType == 40) {
            if (AppLog.fileLogEnabled) {
                AppLog.debug("ChattActivity", "onClickPickMember - roomType=ROOM_TYPE_MEMBER_ONE, make ChattRoom !!!");
            }

            // Current members go in front, so the id list starts with them. This changes the
            // caller's list.
            members.addAll(0, listener.activity.botSheetAdapter.getMembers());
            String[] ids = TTTalkContent.UserInfo.toIds(members);
            // A room needs at least two ids. Creation is posted 300 ms later through the send
            // button.
            if (ids.length > 1) listener.activity.sendButton.postDelayed(new ChattArrayRunnable(this, ids), 300);

        } else if (listener.activity.botSheetAdapter.roomType == 30) {
            if (AppLog.fileLogEnabled) {
                AppLog.debug("ChattActivity", "onClickPickMember - nowRoom=ROOM_TYPE_MEMBER_MORE, add ChattMember !!!");
            }

            // An empty topic means the room has no server side yet. Members are only added locally
            // and shown.
            if (TextUtils.isEmpty(listener.activity.botSheetAdapter.topic)) {
                if (AppLog.fileLogEnabled) {
                    AppLog.debug("ChattActivity", "onClickPickMember - mTopic is null, it means that chatRoom is not created yet !!!");
                }

                for (TTTalkContent.UserInfo member : members) {
                    listener.activity.botSheetAdapter.addMember(member);
                }

                listener.activity.setKeyboardAdjustMode();
                listener.activity.chattAdapter.setItems(listener.activity.botSheetAdapter.getMembers());
                listener.activity.chattAdapter.notifyDataSetChanged();


            } else {

                String[] ids = TTTalkContent.UserInfo.toIds(members);
                // The room exists, so the server adds the members. The call's return value is kept
                // in searchIds.
                listener.activity.searchIds = ServerApi.requestChatMemberAdd(listener.activity, 5, listener.activity.userId,
                        listener.activity.botSheetAdapter.topic, ids, listener.activity.buttonClickListener);
            }

        } else {
            // Any other room type is only logged.
            AppLog.error("ChattActivity", "onClickPickMember [ NAVER GET HERE ]" + " - the room type(" + listener.activity.botSheetAdapter.roomType
                    + ") is not supported the add memebr");
        }
    }
}
