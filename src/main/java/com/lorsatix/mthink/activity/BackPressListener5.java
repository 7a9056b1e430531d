/*
 * Listener for a GroupInviteFragment selection: picking an entry calls onBackPressed on the
 * activity held by the SettingsNotificationListener2 it wraps.
 */
package com.lorsatix.mthink.activity;

class BackPressListener5 implements GroupInviteFragment.OnInviteListener {
    final SettingsNotificationListener2 host;

    BackPressListener5(SettingsNotificationListener2 host) {
        this.host = host;
    }

    @Override
    public void onSelected(GroupInviteFragment frag) {
        this.host.activity.onBackPressed();
    }
}
