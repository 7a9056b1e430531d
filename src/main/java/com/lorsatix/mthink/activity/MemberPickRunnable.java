package com.lorsatix.mthink.activity;

/**
 * Deferred room creation: when run, creates a chat room through ChattbotActivity.createRoom for
 * the member ids captured when the members were picked.
 */
class MemberPickRunnable implements Runnable {
    final ChattbotPickMemberListener outer;
    final String[] memberIds;
    MemberPickRunnable(ChattbotPickMemberListener owner, String[] ids) {
        outer = owner;
        memberIds = ids;
    }
    @Override
    public void run() {
        ChattbotActivity.createRoom(outer.owner.activity, memberIds);
    }
}
