/*
 * Permission handler that keeps its AttachmentMenuRunnable; the onGranted body is empty, so a
 * grant runs nothing here.
 */
package com.lorsatix.mthink.activity;

import com.nabinbhandari.android.permissions.PermissionHandler;

class PermissionAllowListener
    extends PermissionHandler {
    final AttachmentMenuRunnable outer;

    PermissionAllowListener(AttachmentMenuRunnable _outer) {
        outer = _outer;
    }

    @Override
    public void onGranted() {
    }
}
