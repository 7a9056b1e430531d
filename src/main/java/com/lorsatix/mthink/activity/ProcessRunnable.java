/*
 * Starts member loading for MemberPickerFragment2. It stores a new MemberCursorTask in the
 * fragment's loadTask field and then starts it, so the fragment holds the running task.
 */
package com.lorsatix.mthink.activity;

class ProcessRunnable implements Runnable {
    final MemberPickerFragment2 fragment;

    ProcessRunnable(MemberPickerFragment2 memberPickerFragment2) {
        this.fragment = memberPickerFragment2;
    }

    public void run() {
        MemberPickerFragment2 memberPickerFragment2 = this.fragment;
        memberPickerFragment2.loadTask = memberPickerFragment2.new MemberCursorTask();
        this.fragment.loadTask.startLoading();
    }
}
