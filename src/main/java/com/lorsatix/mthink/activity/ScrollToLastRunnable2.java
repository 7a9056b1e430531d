/*
 * Scrolls ChattActivity's list to its last message, at index size minus one.
 */
package com.lorsatix.mthink.activity;

class ScrollToLastRunnable2 implements Runnable {
    final ChattActivity activity;

    ScrollToLastRunnable2(ChattActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        int messagesCount = this.activity.chattList.size() - 1;
        // A large negative offset places the last row's top far above the viewport, which leaves
        // the list resting at its bottom.
        this.activity.listView.setSelectionFromTop(messagesCount, -100000 - this.activity.listView.getPaddingTop());
    }
}
