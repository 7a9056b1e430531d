/*
 * Keeps the main activity's chat tab badge showing the badge counter's global count. When messages
 * arrive, when read progress changes or when a room closes, it finds the tab for section 1 and
 * sets that tab's badge; the other chat service events are ignored. A section with no tab in the
 * bar gets no badge.
 */
package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.mqtt.ChatService;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.view.TabItemView;

import java.util.HashMap;

class MainBadgeListener implements ChatService.ChatServiceListener {
    final TTTalkMainActivity activity;

    MainBadgeListener(TTTalkMainActivity activity) {
        this.activity = activity;
    }

    @Override
            public void onConnected() {

            }

    @Override
            public void onDeliveryComplete(String parentTopic, int result, String topic) {

            }

        @Override
        public void onChatMessageEchoed(String topic, int type, String clientId, String message, long time) {

        }

    @Override
            public void onChatClientConnectionLost(String parentTopic, String topic) {

            }

    @Override
            public void onNoticeInviteNoMessageArrived(String groupId, String topic, long time, TTTalkContent.ChatRoom room) {
        }

    @Override
            public void onReadHereMessageArrived(String parentTopic, String subject, long registDate, String newFeedYn) {

            }

    @Override
    public void onReadLeaveMessageArrived(String parentTopic, String subject, String userId) {

    }

    @Override
    public void onNoticeExitMemberLeave(String topic, String subject, TTTalkContent.ChatRoom room, String userId) {

    }

    @Override
    public void onReadEnterMessageArrived(String topic, String subject, String lastMessage, long messageId, HashMap<String, Integer> counts) {

    }

    @Override
    public void onDeliveryProgress(String topic, int result, long lastReadTime) {
        // The tab is found by section rather than by a fixed index: getTabPosition maps section 1
        // to its place in the bar, or to NO_TAB_INDEX when the section is absent.
        int pos = activity.getTabPosition(1);
        if (pos != TTTalkMainActivity.NO_TAB_INDEX) {
            TabItemView tiv = (TabItemView) activity.tabLayout.getTabView(pos);
            // getGlobalCount is read here, while BadgeUpdateListener uses loadGlobalCount for
            // section 2.
            tiv.setBadgeNumber(activity.badgeCounter.getGlobalCount());
        }
    }

    @Override
        public void onChatMessagesArrived(TTTalkContent.ChatMessage[] messages) {
            // A new batch of messages only refreshes the count; the messages themselves are not
            // read here.
            int pos = activity.getTabPosition(1);
            if (pos != TTTalkMainActivity.NO_TAB_INDEX) {
                TabItemView tiv = (TabItemView) activity.tabLayout.getTabView(pos);
                tiv.setBadgeNumber(activity.badgeCounter.getGlobalCount());
            }
        }

    @Override
            public void onNoticeInviteRoomArrived(String topic, TTTalkContent.ChatRoom room, TTTalkContent.ChatMessage message) {

            }

    @Override
            public void onNoticeExitRoomArrived(String topic, String member, TTTalkContent.ChatRoom room,
                                                TTTalkContent.ChatMessage message) {

            }

    @Override
        public void onNoticeCloseRoomArrived(String reason, TTTalkContent.ChatRoom room) {
            // A closed room refreshes the same tab with the same count as the other two handlers.
            int pos = activity.getTabPosition(1);
            if (pos != TTTalkMainActivity.NO_TAB_INDEX) {
                TabItemView tiv = (TabItemView) activity.tabLayout.getTabView(pos);
                tiv.setBadgeNumber(activity.badgeCounter.getGlobalCount());
            }
        }
}
