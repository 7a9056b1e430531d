/*
 * Closes the activity's drawer menu pane when run; the MQTT action listener posts it to the chat
 * list after a success.
 */
package com.lorsatix.mthink.activity;

class ChattbotDelayedRunnable implements Runnable {
    final ChattbotMqttActionListener listener ;

    ChattbotDelayedRunnable(ChattbotMqttActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.drawerLayout.closeDrawer(listener.activity.drawerMenuPane);
    }
}
