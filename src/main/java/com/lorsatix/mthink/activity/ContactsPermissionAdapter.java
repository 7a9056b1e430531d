package com.lorsatix.mthink.activity;

/**
 * Keeps the compose host, but its override of onGranted() does nothing.
 */
class ContactsPermissionAdapter extends com.nabinbhandari.android.permissions.PermissionHandler {
    final FeedComposeClickListener owner;

    ContactsPermissionAdapter(FeedComposeClickListener activity) {
        owner = activity;
    }

    @Override
    public void onGranted() {
        // Empty
    }
}
