package com.lorsatix.mthink.activity;

import android.text.TextUtils;
import android.view.View;

import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Routes clicks on the map screen by view id. The left title button either closes the place list
 * or refreshes the map. The place box drops a marker and then passes the address to
 * MapImageRunnable. The delete button empties the place input.
 */
class MapClickListener implements View.OnClickListener {
    final MapActivity activity;

    MapClickListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_left_button) {
            // While the place list shows, the button is switched to the close icon and the search
            // is cleared.
            if (activity.isPlaceListVisible()) {
                activity.leftButton.setBackgroundResource(R.drawable.btn_title_close_selector);
                activity.clearSearch();
            } else {
                activity.onRefresh();
            }
        } else if (id == R.id.place_point_box) {
            // Taps are ignored while the place lookup progress is visible.
            if (activity.placePointProgress.getVisibility() == View.VISIBLE) {
                AppLog.warn("MapActivity", "mOnClickListener.onClick - loading...");
                return;
            }

            String addressName = activity.placePointText.getText().toString();
            // An empty address, or a latitude or longitude of exactly 0.0, counts as no location,
            // and the tap is ignored.
            if (TextUtils.isEmpty(addressName) || activity.latitude == 0.0 || activity.longitude == 0.0) {
                AppLog.warn("MapActivity", "mOnClickListener.onClick - address empty or latiude or longitude zero");
                return;
            }

            activity.googleMap.addMarker(new MarkerOptions().position(new LatLng(activity.latitude, activity.longitude)));

            // MapImageRunnable runs 200 ms after the marker is added and receives the address
            // captured at click time.
            view.postDelayed(new MapImageRunnable(this, addressName), 200);
        } else if (id == R.id.btn_delete_input) {
            activity.placeInput.setText("");
        }
    }
}
