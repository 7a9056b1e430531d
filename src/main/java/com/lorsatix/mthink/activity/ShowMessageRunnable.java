package com.lorsatix.mthink.activity;

class ShowMessageRunnable implements Runnable {
    final ChattActivity activity;
    final String message;

    ShowMessageRunnable(ChattActivity a, String msg) {
        this.activity = a;
        this.message = msg;
    }

    @Override
    public void run() {
        // Sends the message captured at construction once the runnable executes.
        activity.sendText(message);
    }
}
