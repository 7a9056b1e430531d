package com.lorsatix.mthink.activity;

class ScrollToBottomRunnable4 implements Runnable {
    final ChattbotClickListener3 owner;

    ScrollToBottomRunnable4(final ChattbotClickListener3 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // With no chats, lastItem is -1. The size is read when this runs, not when it was posted.
        int lastItem = this.owner.activity.chatts.size() - 1;
        // a large negative offset keeps the last item aligned to the bottom
        this.owner.activity.chatListView.setSelectionFromTop(lastItem, -100000 - this.owner.activity.chatListView.getPaddingTop());
    }
}
