package com.lorsatix.mthink.activity;

class DelayedPostRunnable implements Runnable {
    final MemberListItemClickListener owner;
    DelayedPostRunnable(MemberListItemClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Schedules a notice refresh a further 200 ms later on the fragment's root view.
        owner.fragment.rootView.postDelayed(new NoticeRefreshRunnable(this), 200);
    }
}
