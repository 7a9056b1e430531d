package com.lorsatix.mthink.activity;

class PollDetailRunnable implements Runnable {
    final PollDetailHttpListener2 listener;

    PollDetailRunnable(PollDetailHttpListener2 listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void run() {
        // Clear the old views first so the results are built into an empty layout.
        this.listener.pollDetail.owner.contentLayout.removeAllViews();
        PollDetailFragment fragment = this.listener.pollDetail.owner;
        fragment.addItemViewsAnimated(fragment.poll);
    }
}
