/*
 * Selects a fixed position in the chatbot list when run; the position is captured at construction,
 * not read at run time.
 */
package com.lorsatix.mthink.activity;

class SelectItemRunnable implements Runnable {
    final ChattbotActivity activity;
    final int position;

    SelectItemRunnable(ChattbotActivity chattbotActivity, int i) {
        this.activity = chattbotActivity;
        this.position = i;
    }

    public void run() {
        this.activity.chatListView.setSelection(this.position);
    }
}
