package com.lorsatix.mthink.activity;

import static com.lorsatix.mthink.TestHosts.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.location.Address;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Locale;

import backend.BackendServer;
import playservices.MapsModule;

import com.lorsatix.mthink.TestHosts;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.net.ServerApi;
import com.lorsatix.mthink.store.TTTalkContent;

/** A feed's author looks a place up on the map screen and takes it into the feed. */
@RunWith(RobolectricTestRunner.class)
public class MapPlaceTest {
    private BackendServer server;

    @Before
    public void startHosts() throws Exception {
        server = TestHosts.startBackend();
        ServerApi.setPlaceApiUrl(server.getUrl() + "/place");
        MapsModule.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void stopHosts() {
        server.stop();
    }

    @Test
    public void searchedPlaceIsReturnedToTheCaller() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MapActivity.launchForResult(caller, 5);
        MapActivity map = Robolectric.buildActivity(MapActivity.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();
        // the device's geocoder names the point the map shows
        Address address = new Address(Locale.KOREA);
        address.setCountryName("South Korea");
        address.setAddressLine(0, "Gangnam-daero 396, Gangnam-gu, Seoul South Korea");
        shadowOf(map.geocoder).setFromLocation(Collections.singletonList(address));
        waitFor(() -> map.googleMap);

        // touching the input opens the results; a name of two letters or more searches
        long now = SystemClock.uptimeMillis();
        map.placeInput.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        map.placeInput.setText("gangnam");
        waitFor(() -> map.placeAdapter.getCount() == 1 ? true : null);
        assertEquals("Gangnam Station", map.placeAdapter.getItem(0).mEstablish);

        // the chosen result moves the map there and names it; the name box takes it
        map.placeList.performItemClick(null, 0, 0);
        waitFor(() -> map.latitude == 37.4979 && map.placePointProgress.getVisibility() == View.GONE ? true : null);
        assertEquals("Gangnam-daero 396, Gangnam-gu, Seoul", map.placePointText.getText().toString());
        map.findViewById(R.id.place_point_box).performClick();

        waitFor(() -> map.isFinishing() ? true : null);
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        TTTalkContent.FeedAttachPlace place = shadowOf(map).getResultIntent().getParcelableExtra(MapActivity.PLACE_EXTRA);
        assertEquals("Gangnam-daero 396, Gangnam-gu, Seoul", place.address);
        assertEquals(37.4979, place.latitude, 0);
        assertEquals(127.0276, place.longitude, 0);

        // a country named with parentheses is taken out of the address as it is written
        address.setCountryName("Myanmar (Burma)");
        address.setAddressLine(0, "Sule Pagoda Rd, Kyauktada, Yangon Myanmar (Burma)");
        assertEquals("Sule Pagoda Rd, Kyauktada, Yangon", map.formatAddress(address));
    }
}
