package com.lorsatix.mthink.activity;

/**
 * Keeps the activity host, but its override of onGranted() does nothing.
 */
class GalleryPermissionAdapter extends com.nabinbhandari.android.permissions.PermissionHandler {
    final TTTalkActivity owner;

    GalleryPermissionAdapter(TTTalkActivity activity) {
        owner = activity;
    }

    @Override
    public void onGranted() {
        // Empty
    }
}
