package com.lorsatix.mthink.activity;

/**
 * Keeps the compose host, but its override of onGranted() does nothing.
 */
class CameraPermissionAdapter extends com.nabinbhandari.android.permissions.PermissionHandler {
    final ComposeHost owner;

    CameraPermissionAdapter(ComposeHost activity) {
        owner = activity;
    }

    @Override
    public void onGranted() {
        // Empty
    }
}
