/*
 * Handler for the camera permission check; onGranted is empty, so granting permission alone starts
 * no camera capture.
 */
package com.lorsatix.mthink.activity;

import com.nabinbhandari.android.permissions.PermissionHandler;

class CameraPermissionDeniedListener extends PermissionHandler {
    /**
     * The menu listener that started the permission check.
     */
    final ImageSourceSelectListener owner;

    CameraPermissionDeniedListener(ImageSourceSelectListener _owner) { owner = _owner; }

    @Override
    public void onGranted() {
    }
}
