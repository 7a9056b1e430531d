package com.lorsatix.mthink.activity;

import com.nabinbhandari.android.permissions.PermissionHandler;

/**
 * Calls setMyLocationEnabled(true) on the map stored by onMapReady, and only after the location permission check
 * passes.
 */
class LocationPermissionCallback extends PermissionHandler {
    final MapReadyCallback owner;
    LocationPermissionCallback(MapReadyCallback callback) {
        owner = callback;
    }
    @Override
    public void onGranted() {
        owner.owner.googleMap.setMyLocationEnabled(true);
    }
}
