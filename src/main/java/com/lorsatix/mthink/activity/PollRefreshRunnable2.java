package com.lorsatix.mthink.activity;

/**
 * Pops the top page of the poll detail view.
 */
class PollRefreshRunnable2 implements Runnable {
    final PollDetailActivity outer;

    PollRefreshRunnable2(PollDetailActivity owner) {
        this.outer = owner;
    }

    @Override
    public void run() {
        outer.detailController.popWithAnimation();
    }
}
