package com.lorsatix.mthink.activity;

/**
 * Keeps the compose host, but its override of a() does nothing.
 */
class ContactsPermissionAdapter extends com.nabinbhandari.android.permissions.a_2 {
    final ComposeHost owner;

    ContactsPermissionAdapter(ComposeHost activity) {
        owner = activity;
    }

    @Override
    public void a() {
        // Empty
    }
}
