/*
 * Supplies a PermissionHandler whose grant and denial callbacks are both empty, so the result of
 * the permission request has no effect here.
 */
package com.lorsatix.mthink.activity;

import android.content.Context;

import com.nabinbhandari.android.permissions.PermissionHandler;

import java.util.ArrayList;

class PermissionCallbacks extends PermissionHandler {
    final PhonePermissionDialogListener owner;

    PermissionCallbacks(PhonePermissionDialogListener owner) {
        this.owner = owner;
    }

    @Override
    public void onGranted() {
    }

    @Override
    public void onDenied(Context context, ArrayList<String> deniedPermissions) {

    }
}
