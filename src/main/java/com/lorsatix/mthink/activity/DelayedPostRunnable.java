package com.lorsatix.mthink.activity;

class DelayedPostRunnable implements Runnable {
    final MemberListItemClickListener owner;
    DelayedPostRunnable(MemberListItemClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Schedules a list adapter refresh a further 200 ms later on the fragment's list view.
        owner.fragment.listView.postDelayed(new NotifyAdapterRunnable(owner), 200);
    }
}
