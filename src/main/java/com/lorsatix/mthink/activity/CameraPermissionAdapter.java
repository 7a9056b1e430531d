package com.lorsatix.mthink.activity;

/**
 * Keeps the compose host, but its override of a() does nothing.
 */
class CameraPermissionAdapter extends com.nabinbhandari.android.permissions.a_2 {
    final ComposeHost owner;

    CameraPermissionAdapter(ComposeHost activity) {
        owner = activity;
    }

    @Override
    public void a() {
        // Empty
    }
}
