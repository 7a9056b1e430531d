package com.lorsatix.mthink.activity;

import com.nabinbhandari.android.permissions.PermissionHandler;

/**
 * Permission callback tied to a TTTalkActivity. Only onGranted is overridden, so other outcomes
 * keep PermissionHandler's behavior.
 */
class PermissionListenerA extends PermissionHandler {
    final TTTalkActivity owner;

    PermissionListenerA(TTTalkActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onGranted() {
        // nothing to do once granted
    }
}
