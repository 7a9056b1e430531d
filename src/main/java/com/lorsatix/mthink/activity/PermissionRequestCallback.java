/*
 * Permission callback for the group menu. Its granted handler does nothing, and the other outcomes
 * keep the base handler's behaviour.
 */
package com.lorsatix.mthink.activity;

import com.nabinbhandari.android.permissions.PermissionHandler;

class PermissionRequestCallback extends PermissionHandler {
    final GroupMenuClickListener owner;

    PermissionRequestCallback(GroupMenuClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onGranted() {
    }
}
