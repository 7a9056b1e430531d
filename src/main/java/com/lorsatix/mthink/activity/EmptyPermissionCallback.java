/*
 * Permission handler whose onGranted is empty, so granting the permission starts no follow-up
 * action.
 */
package com.lorsatix.mthink.activity;

import com.nabinbhandari.android.permissions.PermissionHandler;

class EmptyPermissionCallback extends PermissionHandler {

    final FeedDetailFragment owner;

    EmptyPermissionCallback(FeedDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onGranted() {
    }
}
