/*
 * Runnable that scrolls ChattActivity's list to its last message while a file upload task runs.
 */
package com.lorsatix.mthink.activity;

class ScrollToBottomTask implements Runnable {
    final ChattActivity.UploadFileTask owner;

    ScrollToBottomTask(ChattActivity.UploadFileTask uploadFileTask) {
        this.owner = uploadFileTask;
    }

    @Override
    public void run() {
        int messagesCount = this.owner.activity.chattList.size() - 1;
        // The huge negative offset puts the row's top far above the view, so the list settles at
        // its very bottom even when the last row is tall.
        this.owner.activity.listView.setSelectionFromTop(messagesCount, -100000 - this.owner.activity.listView.getPaddingTop());
    }
}
