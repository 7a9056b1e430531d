package com.lorsatix.mthink.activity;

import android.text.TextUtils;

import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.store.TTTalkContent;

import java.util.ArrayList;

/**
 * Handles results of the member picker in a chatbot room. Closing the picker backs out of the
 * activity. A non-empty pick first closes any input and pops the navigator. Depending on
 * chatRoom.type, it then creates a new room, adds the members locally, or asks the server to add
 * them, with the server's answer going to the activity's requestCallback.
 */
class ChattbotPickMemberListener implements MemberPickerFragment2.OnMemberPickListener {
    final ChattbotClickListener3 owner;
    ChattbotPickMemberListener(ChattbotClickListener3 listener) {
        owner = listener;
    }

    @Override
    public void onPickerClosed(MemberPickerFragment2 fragment) {
        owner.activity.onBackPressed();
    }

    @Override
    public void onMembersPicked(MemberPickerFragment2 fragment, ArrayList<TTTalkContent.UserInfo> memberList) {
        // An empty pick is logged and ignored, and the navigator is left untouched.
        if (memberList.isEmpty()) {
            AppLog.warn("ChattbotActivity", "onClickPickMember - pick members is empty !!!");
            return;
        }

        if (owner.activity.navigator.isEmpty() == false) {
            owner.activity.setKeyboardAdjustMode();
            // Input is closed on the picker before it is popped off the navigator.
            fragment.closeInputIfOpen();
            owner.activity.navigator.popDefault();
        }

        if (owner.activity.chatRoom.type==20
                || owner.activity.chatRoom.type==40) {
            if (AppLog.fileLogEnabled)
                AppLog.debug("ChattbotActivity", "onClickPickMember - roomType=ROOM_TYPE_MEMBER_ONE, make ChattRoom !!!");

            // Room types 20 and 40 get a new room. The existing members are prepended to the
            // picked list, which changes the list passed in. For example, one existing member plus
            // two picked members gives three ids.
            memberList.addAll(0, owner.activity.chatRoom.getMembers());
            String[] ids = TTTalkContent.UserInfo.toUserIdArray(memberList);
            // With only one id, nothing is created. Otherwise creation is posted to the chat list
            // view 300 ms later instead of running here.
            if (ids.length > 1) {
                owner.activity.chatListView.postDelayed(new MemberPickRunnable(this, ids), 300);
            }
        }
        else if (owner.activity.chatRoom.type==30) {
            if (AppLog.fileLogEnabled)
                AppLog.debug("ChattbotActivity", "onClickPickMember - nowRoom=ROOM_TYPE_MEMBER_MORE, add ChattMember !!!");
            // An empty topic means the room does not exist on the server yet. The members are only
            // added to the local chatRoom, and the title and member list are redrawn.
            if (TextUtils.isEmpty(owner.activity.chatRoom.topic)) {
                if (AppLog.fileLogEnabled)
                    AppLog.debug("ChattbotActivity", "onClickPickMember - mTopic is null, it means that chatRoom is not created yet !!!");
                for (TTTalkContent.UserInfo member : memberList) {
                    owner.activity.chatRoom.addMember(member);
                }

                owner.activity.updateTitle();
                owner.activity.memberAdapter.setItems(owner.activity.chatRoom.getMembers());
                owner.activity.memberAdapter.notifyDataSetChanged();
            }
            else {
                String[] ids = TTTalkContent.UserInfo.toUserIdArray(memberList);
                // When a topic exists, the server add request starts and its task is kept in
                // makeRoomTask; the local member list is not touched here.
                owner.activity.makeRoomTask = ServerApi.requestChatMemberAdd(owner.activity,
                        5, owner.activity.userId,
                        owner.activity.chatRoom.topic, ids, owner.activity.requestCallback);
            }
        }
        else
        {
            AppLog.warn("ChattbotActivity", "onClickPickMember [ NAVER GET HERE ] - the room type(" + owner.activity.chatRoom.type + ") is not supported the add memebr");
        }

    }
}
