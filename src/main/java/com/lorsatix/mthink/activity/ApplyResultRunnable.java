/*
 * Applies a count worked out elsewhere on the UI thread.
 */
package com.lorsatix.mthink.activity;

class ApplyResultRunnable implements Runnable {

    final ProcessTask owner;
    final int value;

    ApplyResultRunnable(ProcessTask owner, int value) {
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void run() {
        // The count is stored before the refresh so that the redrawn list already shows the new
        // value.
        owner.message.count = value;
        owner.owner.activity.refreshChattList();
    }
}
