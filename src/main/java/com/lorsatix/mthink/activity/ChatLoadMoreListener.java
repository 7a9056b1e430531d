/*
 * Loads older chat messages when the chat list asks for more. Above 200 total records, it fills
 * chattList from the local store in pages of 200 and scrolls to the position the store returns.
 * Otherwise, if server history is allowed and the REST chat-list option is on, it asks the server
 * for 50 messages keyed on the time of the oldest stored message, and the reply goes to the
 * activity's requestCallback.
 */
package com.lorsatix.mthink.activity;

import android.widget.ListView;

import com.lorsatix.mthink.device.AppConfig;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.view.UiListView;

class ChatLoadMoreListener implements UiListView.OnLoadMoreListener {
    final ChattActivity outer;

    ChatLoadMoreListener(ChattActivity owner) {
        this.outer = owner;
    }

    @Override
    public void onLoadMore(ListView listView) {
        if (AppLog.fileLogEnabled) {
            AppLog.debug("ChattActivity", "onLoadMore - mTotalRecordCount=" + outer.totalRecordCount + ", mChattItems.size=" + outer.chattList.size());
        }
        if (outer.totalRecordCount > 200) {
            // The page number comes from what is already loaded: 450 loaded rows give 2, so page 3
            // is requested.
            int pageCount = outer.chattList.size() / 200;
            if (outer.totalRecordCount > outer.chattList.size()) {
                // loadChattMessages adds to chattList and returns a position, which the list
                // scrolls to after the adapter is told about the new rows.
                int startPoint = outer.contentStore.loadChattMessages(outer.chattList, outer.chattRoom.topic, pageCount + 1, outer.totalRecordCount);
                outer.chattAdapter.notifyDataSetChanged();
                outer.listView.setSelection(startPoint);
                outer.listView.onLoadMoreComplete();
            }
        } else if (outer.canLoadServerHistory && AppConfig.FeatureFlags.isOptionRestChatList()) {
            TTTalkContent.ChatMessage oldestMessage = outer.contentStore.getFirstMessage(outer.chattRoom.topic);
            // With no stored message there is no time to anchor on, so nothing is requested.
            if (oldestMessage != null) {
                ServerApi.requestChatSave(outer, 11, TTTalkContent.ChatRoom.parseTopic(outer.chattRoom.topic), oldestMessage.msgTime, 1, 50, outer.requestCallback);
            }
        }
    }
}
