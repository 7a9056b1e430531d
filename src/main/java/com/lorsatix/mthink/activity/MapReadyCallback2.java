/*
 * Sets up the map once it is ready. It stores the map on the activity, moves the camera to the
 * activity's coordinates and zoom, adds a marker titled with the address and opens its info
 * window, then enables the my-location layer. The map must be stored first, because the granted
 * handler reads it from the activity.
 */
package com.lorsatix.mthink.activity;

import android.os.Build;

import com.lorsatix.mthink.eumc.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nabinbhandari.android.permissions.Permissions;

class MapReadyCallback2 implements OnMapReadyCallback {
    final MapActivity activity;
    final String address;
    MapReadyCallback2(MapActivity activity1, String address1) {
        activity = activity1;
        address = address1;
    }
    @Override
    public void onMapReady(GoogleMap map) {
        activity.googleMap = map;
        // Google Map Config (1: normal map type)
        activity.googleMap.setMapType(1);
        // The camera and the marker use the same coordinates, so the marker starts centered.
        activity.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(activity.latitude, activity.longitude), activity.zoomLevel));

        // Marker add
        MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(activity.latitude, activity.longitude)).title(address);
        activity.googleMap.addMarker(markerOptions).showInfoWindow();

        // From API 23, location permission is requested at runtime, and setMyLocationEnabled(true) runs only from the
        // granted handler. Below 23 it runs directly.
        if (Build.VERSION.SDK_INT >= 23) {
            final String CUR_LOCATION_PERMISSION = "android.permission.ACCESS_FINE_LOCATION";
            final String PREV_LOCATION_PERMISSION = "android.permission.ACCESS_COARSE_LOCATION";
            // Fine and coarse location are requested together in one check.
            String[] permissions = new String[]{CUR_LOCATION_PERMISSION, PREV_LOCATION_PERMISSION};
            Permissions.Options options = new Permissions.Options();
            options.setSettingsDialogTitle(activity.getResources().getString(R.string.settings_title));
            // With false, a permanent denial does not lead the user to the settings screen.
            options.sendDontAskAgainToSettings(false);
            Permissions.check(activity, permissions, null, options, new LocationPermissionGrantedListener(this));
        } else {
            activity.googleMap.setMyLocationEnabled(true);
        }
    }
}
