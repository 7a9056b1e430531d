/*
 * Posted task that refreshes the chat adapter of the activity reached through the search editor
 * listener.
 */
package com.lorsatix.mthink.activity;

class NotifyAdapterRunnable3 implements Runnable {

    final SearchEditorActionListener2 listener;

    NotifyAdapterRunnable3(SearchEditorActionListener2 listener) {

        this.listener = listener;
    }

    @Override
    public void run() {

        listener.activity.chattAdapter.notifyDataSetChanged();
    }
}
