/*
 * Map camera listener that saves the new zoom and centre on the owning screen. When a geocoder is
 * available, it also clears the place labels, shows progress and starts a tracked LocationTask to
 * look up the new point.
 */
package com.lorsatix.mthink.activity;

import android.location.Geocoder;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

class MapCameraListener implements GoogleMap.OnCameraChangeListener
{
    final MapReadyCallback owner;

    MapCameraListener( MapReadyCallback rhs )
    {
        this.owner = rhs;
    }

    @Override
    public void onCameraChange(CameraPosition position)
    {
        owner.owner.zoomLevel = position.zoom;
        owner.owner.latitude = position.target.latitude;
        owner.owner.longitude = position.target.longitude;

        // Without a geocoder the position is still saved, but no lookup starts and the labels keep
        // their old text.
        if ( Geocoder.isPresent() )
        {
            owner.owner.placePointProgress.setVisibility(View.VISIBLE);
            owner.owner.placePointText.setText("");
            owner.owner.placePointTitleText.setText("");
            owner.owner.new LocationTask(owner.owner.taskRegistry).executeTracked(new Void[0]);
        }
    }
}
