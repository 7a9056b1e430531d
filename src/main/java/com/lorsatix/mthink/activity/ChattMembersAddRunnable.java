package com.lorsatix.mthink.activity;

import com.lorsatix.mthink.response.ResponseSimple;

import java.util.ArrayList;

/**
 * Deferred call to ChattActivity.sendInviteUser with the stored members and response callback. The list is
 * held by reference.
 */
class ChattMembersAddRunnable implements Runnable {
    final ChattRequestCallback owner;
    final ArrayList members;
    final ResponseSimple callback;
    ChattMembersAddRunnable(ChattRequestCallback listener, ArrayList userIds, ResponseSimple listener1) {
        owner = listener;
        members = userIds;
        callback = listener1;
    }

    @Override
    public void run() {
        owner.activity.sendInviteUser(members, callback);
    }
}
