/*
 * Handles a place-detail reply for the map screen. The reply is parsed as ResponseMapPlace, and
 * its coordinates are turned into an address with the activity's Geocoder. When an address is
 * found, the camera moves to the point at the activity's zoom level and the place labels show the
 * formatted address. HTTP errors are ignored, so the progress indicator stays as it was.
 */
package com.lorsatix.mthink.activity;

import android.location.Address;
import android.view.View;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.net.UploadCallback;
import com.lorsatix.mthink.response.ErrorResponse;
import com.lorsatix.mthink.response.ResponseBase;
import com.lorsatix.mthink.response.ResponseMapPlace;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

class ReverseGeocodeCallback implements UploadCallback {
    final MapItemClickListener owner;

    ReverseGeocodeCallback(final MapItemClickListener owner) {
        this.owner = owner;
    }

    @Override
    public ResponseBase parseResponse(int requestCode, String contentType, String payload) {
        return ResponseBase.parseAs(ResponseMapPlace.class, payload);
    }

    @Override
    public void onStart(int requestCode, String url) {
    }

    @Override
    public void onSuccess(int requestCode, String url, ResponseBase response) {
        // Geocoder lookup can throw IOException. Any exception here leaves the map and labels as
        // they were, and the progress indicator is hidden.
        try {
            ResponseMapPlace placeResponse = (ResponseMapPlace) response;
            // If either coordinate is exactly 0.0 the whole block is skipped, including hiding the
            // progress indicator.
            if (placeResponse.lat != 0.0 && placeResponse.lng != 0.0) {
                // Asks the Geocoder for at most one address for the returned point.
                List<Address> addressList = this.owner.activity.geocoder.getFromLocation(placeResponse.lat, placeResponse.lng, 1);
                // An empty result leaves the camera and labels unchanged but still hides the
                // progress indicator below.
                if (!addressList.isEmpty()) {
                    Address address = addressList.get(0);
                    String localityName = this.owner.activity.formatAddress(address);
                    if (AppLog.fileLogEnabled) {
                        AppLog.debug("MapActivity", "DetailTask - [localityName=" + localityName + "] address=" + address.toString());
                    }
                    // Camera and labels change only after an address is found, so the map never
                    // moves to a point without a label.
                    this.owner.activity.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(placeResponse.lat, placeResponse.lng), this.owner.activity.zoomLevel));
                    this.owner.activity.placePointText.setText(localityName);
                    this.owner.activity.placePointTitleText.setText(R.string.map_send_locaion);
                }
                this.owner.activity.placePointProgress.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            if (AppLog.fileLogEnabled) {
                AppLog.debug("MapActivity", "DetailTask - lookup failed: " + e);
            }
            this.owner.activity.placePointProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(int requestCode, int httpStatus, ErrorResponse reason) {
    }
}
