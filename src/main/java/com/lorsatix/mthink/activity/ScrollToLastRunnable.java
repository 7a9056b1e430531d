/*
 * Moves the chat list to its last entry with a very large negative top offset, so the list settles
 * at its furthest scroll down.
 */
package com.lorsatix.mthink.activity;

class ScrollToLastRunnable implements Runnable {
    final ChattActivity activity;

    ScrollToLastRunnable(ChattActivity chattActivity) {
        this.activity = chattActivity;
    }

    public void run() {
        int size = this.activity.chattList.size() - 1;
        this.activity.listView.setSelectionFromTop(size, -100000 - this.activity.listView.getPaddingTop());
    }
}
