/*
 * Forwards a menu fragment selection to the activity's onBackPressed, whichever fragment was
 * chosen.
 */
package com.lorsatix.mthink.activity;

class BackPressListener2 implements ExtendMenuListFragment.ExtendMenuFragmentListener {
    final ExtendMenuActivity activity;

    BackPressListener2(ExtendMenuActivity extendMenuActivity) {
        this.activity = extendMenuActivity;
    }

    @Override
    public void onMenuFragmentSelected(ExtendMenuListFragment fragment) {
        this.activity.onBackPressed();
    }
}
