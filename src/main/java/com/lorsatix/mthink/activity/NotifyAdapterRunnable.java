/*
 * Calls notifyDataSetChanged on the owning fragment's cursor adapter when run, so the list
 * redraws.
 */
package com.lorsatix.mthink.activity;

class NotifyAdapterRunnable implements Runnable {
    final MemberListItemClickListener owner;

    NotifyAdapterRunnable(MemberListItemClickListener listener) {
        this.owner = listener;
    }

    @Override
    public void run() {
        this.owner.fragment.cursorAdapter.notifyDataSetChanged();
    }
}
