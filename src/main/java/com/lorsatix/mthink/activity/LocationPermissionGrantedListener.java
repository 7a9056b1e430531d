/*
 * Once location permission is granted, turns on the my-location layer of the map stored in the map
 * activity.
 */
package com.lorsatix.mthink.activity;

import com.nabinbhandari.android.permissions.PermissionHandler;

class LocationPermissionGrantedListener extends PermissionHandler {
    final MapReadyCallback2 owner;
    LocationPermissionGrantedListener(MapReadyCallback2 _owner) { owner = _owner; }

    @Override
    public void onGranted() {
        owner.activity.googleMap.setMyLocationEnabled(true);
    }
}
