/*
 * Scrolls the chatbot list so its last chat is selected when run.
 */
package com.lorsatix.mthink.activity;

class ScrollToBottomRunnable2 implements Runnable {

    final ChattbotActivity activity;

    ScrollToBottomRunnable2(ChattbotActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        // With no chats the index is -1.
        int selection = activity.chatts.size() - 1;
        activity.chatListView.setSelectionFromTop(selection, (-100000 - activity.chatListView.getPaddingTop()));
    }
}
