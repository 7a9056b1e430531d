package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.net.ServerApi;

class RefreshRunnable5 implements Runnable {

    final SnackBarDelayedShowListener owner;

    RefreshRunnable5(final SnackBarDelayedShowListener that) {
        owner = that;
    }

    @Override
    public void run() {
        // The spinner is shown before the chat-room request. syncCallback receives the result.
        // owner.owner.fragment reaches the ChattListFragment.
        owner.owner.fragment.refreshLayout.setRefreshing(true);
        final TTTalkActivity activity = owner.owner.fragment.activity;
        final ChattListFragment fragment = owner.owner.fragment;
        ServerApi.requestChatRoomGet(activity, 2, fragment.currentUserId, fragment.syncCallback);
    }
}
