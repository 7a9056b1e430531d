/*
 * Small stand-in for the runtime-permission helper library the app was written against, which is
 * not served to this build. Written for this project with only the members the app uses.
 */
package com.nabinbhandari.android.permissions;

import android.content.Context;

import java.util.ArrayList;

/**
 * Receives the outcome of {@link Permissions#check}: onGranted when every asked permission is
 * granted, onDenied with the permissions the user refused otherwise.
 */
public abstract class PermissionHandler {

    public abstract void onGranted();

    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
    }
}
