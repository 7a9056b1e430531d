package com.lorsatix.mthink.activity;

class IndexUpdateRunnable implements Runnable {
    final ContentLoadTask owner;
    final int index;

    IndexUpdateRunnable(final ContentLoadTask task, final int position) {
        owner = task;
        index = position;
    }

    @Override
    public void run() {
        // The index is stored before refresh so the refresh sees the new selection.
        ContentLoadTask owner = this.owner;
        owner.request.selectedIndex = index;
        owner.owner.host.refresh();
    }
}
