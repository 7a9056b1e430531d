package com.lorsatix.mthink.activity;

/**
 * Keeps the compose host, but its override of onGranted() does nothing.
 */
class CameraPermissionAdapter extends com.nabinbhandari.android.permissions.PermissionHandler {
    final FeedComposeClickListener owner;

    CameraPermissionAdapter(FeedComposeClickListener activity) {
        owner = activity;
    }

    @Override
    public void onGranted() {
        // Empty
    }
}
