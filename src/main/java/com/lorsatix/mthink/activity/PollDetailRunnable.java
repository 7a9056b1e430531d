package com.lorsatix.mthink.activity;

class PollDetailRunnable implements Runnable {
    final PollDetailUpdateListener listener;

    PollDetailRunnable(PollDetailUpdateListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void run() {
        // Clear the old views first so bindView builds into an empty layout.
        this.listener.parent.fragment.contentLayout.removeAllViews();
        PollDetailFragment fragment = this.listener.parent.fragment;
        fragment.bindView(fragment.poll);
    }
}
