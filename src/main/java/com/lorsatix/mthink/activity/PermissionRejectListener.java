/*
 * Permission handler that keeps its ProfileClickListener; the onGranted body is empty, so a grant
 * runs nothing here.
 */
package com.lorsatix.mthink.activity;

import com.nabinbhandari.android.permissions.PermissionHandler;

class PermissionRejectListener
    extends PermissionHandler {
    final ProfileClickListener outer;

    PermissionRejectListener(ProfileClickListener _outer) {
        outer = _outer;
    }

    @Override
    public void onGranted() {
    }
}
