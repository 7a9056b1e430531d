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
        // The count is stored before refresh so the refresh shows it.
        ContentLoadTask owner = this.owner;
        owner.request.count = index;
        owner.owner.activity.refreshChattList();
    }
}
