/*
 * Runs hide(false) on the profile reached through its owning ProfileClickListener.
 */
package com.lorsatix.mthink.common;

class PopupHideRunnable2 implements Runnable {
    final ProfileClickListener owner;
    PopupHideRunnable2(ProfileClickListener clickListener) {
        owner = clickListener;
    }
    @Override
    public void run() {
        owner.profile.hide(false);
    }
}
