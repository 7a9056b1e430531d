/*
 * Runnable that starts a new LoadTask of its MemberPickerFragment each time it runs.
 */
package com.lorsatix.mthink.activity;

class DelayedTaskRunner implements Runnable {
    final MemberPickerFragment owner;

    DelayedTaskRunner(MemberPickerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.new LoadTask().execute();
    }
}
