package com.lorsatix.mthink.activity;

import android.Manifest;
import android.os.Build;

import com.lorsatix.mthink.eumc.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.nabinbhandari.android.permissions.Permissions;

/**
 * Sets up the map once it is ready. The map is stored on MapActivity, set to the normal type,
 * centered on DEFAULT_LOCATION at the activity's zoomLevel and given a camera listener. The
 * my-location layer is then enabled, and last the activity applies its margins to the map
 * fragment.
 */
class MapReadyCallback implements OnMapReadyCallback {
    final MapActivity owner;
    final MapFragment fragment;
    MapReadyCallback(MapActivity activity, MapFragment mapFragment) {
        owner = activity;
        fragment = mapFragment;
    }
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored first because LocationPermissionCallback later reads the map from the activity,
        // not from this argument.
        owner.googleMap = googleMap;
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(MapActivity.DEFAULT_LOCATION, owner.zoomLevel));
        googleMap.setOnCameraChangeListener(new MapCameraListener(this));

        // From Android M, location access needs a runtime grant, so setMyLocationEnabled(true) waits for
        // LocationPermissionCallback. Older versions call it directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            };

            Permissions.Options options = new Permissions.Options();
            options.setSettingsDialogTitle(owner.getResources().getString(R.string.settings_title));
            options.sendDontAskAgainToSettings(false);
            // The rationale is null, and sendDontAskAgainToSettings(false) above keeps a permanent
            // denial from sending the user to the settings screen.
            Permissions.check(owner, permissions, null, options, new LocationPermissionCallback(this));
        }
        else {
            owner.googleMap.setMyLocationEnabled(true);
        }
        // Margins are applied right away, so on Android M and later this can run before the
        // permission result arrives.
        owner.applyMapMargins(fragment);
    }
}
