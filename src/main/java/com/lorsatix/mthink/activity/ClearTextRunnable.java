/*
 * Runnable that sets the chat list fragment's search field to empty text each time it runs.
 */
package com.lorsatix.mthink.activity;

class ClearTextRunnable implements Runnable {
    final ChattListFragment owner;

    ClearTextRunnable(ChattListFragment chattListFragment) {
        owner = chattListFragment;
    }

    @Override
    public void run() {
        owner.searchEdit.setText("");
    }
}
