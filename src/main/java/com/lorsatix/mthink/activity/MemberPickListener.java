/*
 * Handles member picker results for the chat activity reached through ChattActivityClickListener.
 * After a non-empty pick the picker is popped from navigation, then the room type decides the
 * action: types 20 and 40 start a new room with the current members plus the picked ones, type 30
 * adds the picked members, and other types are only logged. For type 30 a room without a topic
 * gets the members locally, and a room with a topic asks the server through
 * ServerApi.requestChatMemberAdd.
 */
package com.lorsatix.mthink.activity;

import android.text.TextUtils;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.store.TTTalkContent;

import java.util.ArrayList;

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
        // An empty pick changes nothing; the picker stays as it was.
        if (members.isEmpty()) {
            AppLog.error("ChattActivity", "onClickPickMember - pick members is empty !!!");
            return;
        }

        // The pop runs only when the navigation stack has entries; the soft input mode is set and
        // the picker's input closed before the picker is popped.
        if (!listener.activity.navigationController.isEmpty()) {
            listener.activity.setSoftInputMode();
            fragment.closeInputIfOpen();
            listener.activity.navigationController.popDefault();
        }

        if (listener.activity.chattRoom.type == 20
                || listener.activity.chattRoom.type == 40) {
            if (AppLog.fileLogEnabled) {
                AppLog.debug("ChattActivity", "onClickPickMember - roomType=ROOM_TYPE_MEMBER_ONE, make ChattRoom !!!");
            }

            // Current room members go first, so a room with user A and a pick of B gives the list
            // A, B and two ids.
            members.addAll(0, listener.activity.chattRoom.getMembers());
            String[] ids = TTTalkContent.UserInfo.toUserIdArray(members);
            // A new room needs at least two ids; with fewer nothing is sent. ChattArrayRunnable is
            // posted on the send button 300 ms later.
            if (ids.length > 1) listener.activity.sendButton.postDelayed(new ChattArrayRunnable(this, ids), 300);

        } else if (listener.activity.chattRoom.type == 30) {
            if (AppLog.fileLogEnabled) {
                AppLog.debug("ChattActivity", "onClickPickMember - nowRoom=ROOM_TYPE_MEMBER_MORE, add ChattMember !!!");
            }

            if (TextUtils.isEmpty(listener.activity.chattRoom.topic)) {
                if (AppLog.fileLogEnabled) {
                    AppLog.debug("ChattActivity", "onClickPickMember - mTopic is null, it means that chatRoom is not created yet !!!");
                }

                // With no topic, the picked members are added to the room object and the member
                // adapter is reset from the room's member list.
                for (TTTalkContent.UserInfo member : members) {
                    listener.activity.chattRoom.addMember(member);
                }

                listener.activity.setSoftInputMode();
                listener.activity.memberAdapter.setItems(listener.activity.chattRoom.getMembers());
                listener.activity.memberAdapter.notifyDataSetChanged();


            } else {

                String[] ids = TTTalkContent.UserInfo.toUserIdArray(members);
                // The room exists, so the server adds the members. The call's return value is kept
                // in makeRoomTask.
                listener.activity.makeRoomTask = ServerApi.requestChatMemberAdd(listener.activity, 5, listener.activity.userId,
                        listener.activity.chattRoom.topic, ids, listener.activity.requestCallback);
            }

        } else {
            // Types other than 20, 30 and 40 only log an error; the picker has already been popped
            // by then.
            AppLog.error("ChattActivity", "onClickPickMember [ NAVER GET HERE ]" + " - the room type(" + listener.activity.chattRoom.type
                    + ") is not supported the add memebr");
        }
    }
}
