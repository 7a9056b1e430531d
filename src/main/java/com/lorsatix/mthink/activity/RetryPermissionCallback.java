package com.lorsatix.mthink.activity;

import com.nabinbhandari.android.permissions.PermissionHandler;

/**
 * Once the permission is granted, replays the title bar click on qrcodeButton so the original
 * action runs again.
 */
class RetryPermissionCallback extends PermissionHandler {
    final TitleBarClickListener4 owner;
    RetryPermissionCallback(TitleBarClickListener4 actionBar) {
        owner = actionBar;
    }

    @Override
    public void onGranted() {
        owner.onClick(owner.owner.qrcodeButton);
    }
}
