package com.lorsatix.mthink.activity;

/**
 * Keeps the activity host, but its override of a() does nothing.
 */
class GalleryPermissionAdapter extends com.nabinbhandari.android.permissions.a_2 {
    final ActivityHost owner;

    GalleryPermissionAdapter(ActivityHost activity) {
        owner = activity;
    }

    @Override
    public void a() {
        // Empty
    }
}
