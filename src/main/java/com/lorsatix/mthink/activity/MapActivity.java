/*
 * Shows a map in one of two modes, chosen by the launcher extra. launchForResult starts pick mode,
 * which sets up a place search box and a result list backed by PlaceAdapter. launch starts
 * location mode, which shows a given point and address with the search and place-point views
 * hidden. LocationTask reverse-geocodes the latitude and longitude fields on a background thread,
 * and formatAddress turns the first match into one comma-joined line for the place-point text.
 * Back closes the result list if it is open, and otherwise finishes the screen through onRefresh;
 * onDestroy cancels the tasks held in taskRegistry.
 */
package com.lorsatix.mthink.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorsatix.mthink.common.AsyncTaskWrapper;
import com.lorsatix.mthink.eumc.R;
import com.lorsatix.mthink.logging.AppLog;
import com.lorsatix.mthink.settings.UserSettings;
import com.lorsatix.mthink.store.TTTalkContent;
import com.lorsatix.mthink.ui.ViewUtils;
import com.lorsatix.mthink.ui.view.UiListView;
import com.lorsatix.mthink.util.DisplayUtils;
import com.lorsatix.mthink.util.KeyboardUtils;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MapActivity extends TTTalkActivity {
    private static String ADDRESS_EXTRA = "com.lorsatix.mthink.map_address";
    private static String LAUNCHER_EXTRA = "com.lorsatix.mthink.map_launcher";
    /**
     * onCreate treats a missing launcher extra as LAUNCHER_LOCATION, so only an intent that
     * explicitly carries LAUNCHER_PICK, as launchForResult builds, gets the search views.
     */
    private static int LAUNCHER_LOCATION = 1;
    private static int LAUNCHER_PICK = 0;
    private static String LATITUDE_EXTRA = "com.lorsatix.mthink.map_latitude";
    private static String LONGITUDE_EXTRA = "com.lorsatix.mthink.map_longitude";
    private static final LatLngBounds SYDNEY_BOUNDS = new LatLngBounds(new LatLng(-34.041458d, 150.7901d), new LatLng(-33.682247d, 151.383362d));
    public static String PLACE_EXTRA = "com.lorsatix.mthink.map_place";
    /**
     * Fallback used by onCreate when a location-mode intent lacks the latitude or longitude extra.
     */
    static final LatLng DEFAULT_LOCATION = new LatLng(37.51718d, 127.041268d);

    /**
     * Holds the two text views of one result row so getView can rebind a recycled row without
     * looking them up again; the row view stores it as its tag.
     */
    private static class PlaceViewHolder extends RecyclerView.ViewHolder {
        /**
         * Reassigned on every bind, so the tag always carries the Place the row currently shows.
         */
        public TTTalkContent.Place place;
        public TextView establishmentText;
        public TextView locationText;

        public PlaceViewHolder(View itemView) {
            super(itemView);
            this.establishmentText = (TextView) ViewUtils.findView(itemView, R.id.establish_text);
            this.locationText = (TextView) ViewUtils.findView(itemView, R.id.location_text);
        }
    }

    /**
     * Reverse-geocodes the activity's latitude and longitude, read when doInBackground runs, into
     * one display string for the place-point text.
     */
    class LocationTask extends AsyncTaskWrapper<Void, Void, String> {
        public LocationTask(AsyncTaskWrapper.TaskRegistry registry) {
            super(registry);
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // Asks for at most one match; the geocoder call can block, which is why it runs
                // off the main thread.
                List<Address> address = MapActivity.this.geocoder.getFromLocation(MapActivity.this.latitude, MapActivity.this.longitude, 1);
                if (!address.isEmpty()) {
                    Address addr = address.get(0);
                    String result = MapActivity.this.formatAddress(addr);
                    if (AppLog.fileLogEnabled) {
                        AppLog.debug("MapActivity", "LocationTask.onCameraChange - [localityName=" + result + "] address=" + addr.toString());
                    }
                    return result;
                }
            } catch (Exception e) {
                // Any failure is logged and falls through to return null, the same result as
                // finding no match.
                AppLog.warn("MapActivity", "LocationTask - Exception" + e);
            }
            return null;
        }

        @Override
        protected void onResult(String localityName) {
            // The spinner is hidden whether or not the lookup found an address.
            MapActivity.this.placePointProgress.setVisibility(View.GONE);
            // localityName is null when nothing was found or the lookup failed.
            MapActivity.this.placePointText.setText(localityName);
            MapActivity.this.placePointTitleText.setText(R.string.map_send_locaion);
        }
    }

    /**
     * Rows come from the adapter's own places list rather than ArrayAdapter's internal storage, so
     * getCount, getView and getItem all read places, and getCount reports 0 while places is still
     * null.
     */
    class PlaceAdapter extends ArrayAdapter<TTTalkContent.Place> implements Filterable {
        ArrayList<TTTalkContent.Place> places;

        public PlaceAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
            this.places = null;
        }

        @Override
        public int getCount() {
            return this.places == null ? 0 : this.places.size();
        }

        @Override
        public Filter getFilter() {
            return new MapFilter(this);
        }

        /**
         * Reuses the row view and its holder tag when convertView is given, and otherwise inflates
         * a new row. It then picks a background by position so the list reads as one grouped
         * block. With 3 places, rows 0, 1 and 2 get top, middle and bottom; a single place gets
         * the single-item background.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TTTalkContent.Place place = this.places.get(position);
            PlaceViewHolder viewHolder;
            if (convertView == null) {
                convertView = MapActivity.this.inflater.inflate(R.layout.item_list_map_result, null);
                viewHolder = new PlaceViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (PlaceViewHolder) convertView.getTag();
            }
            viewHolder.place = place;
            viewHolder.establishmentText.setText(place.mEstablish);
            viewHolder.locationText.setText(place.mLocation);
            if (getCount() == 1) {
                viewHolder.itemView.setBackgroundResource(R.drawable.bg_list_item_single);
            } else {
                int size = getCount() - 1;
                if (position == 0) {
                    viewHolder.itemView.setBackgroundResource(R.drawable.item_list_selector_top);
                } else if (position == size) {
                    viewHolder.itemView.setBackgroundResource(R.drawable.item_list_selector_bottom);
                } else {
                    viewHolder.itemView.setBackgroundResource(R.drawable.item_list_selector_middle);
                }
            }
            return convertView;
        }

        @Override
        public TTTalkContent.Place getItem(int position) {
            return this.places.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions, so they do not stay tied to a Place when places changes.
            return position;
        }
    }

    /**
     * onBackPressed uses this to decide whether back closes the result list or the whole screen.
     */
    final boolean isPlaceListVisible() {
        return this.placeList.getVisibility() == View.VISIBLE;
    }

    /**
     * Empties the input, hides the keyboard, hides the result list and empties the adapter,
     * returning pick mode to its starting state.
     */
    final void clearSearch() {
        this.placeInput.setText("");
        hideKeyboard();
        this.placeList.setVisibility(View.GONE);
        this.placeAdapter.clear();
        this.placeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // While results are visible, back only closes the search and restores the close icon on
        // the left button; the activity stays open.
        if (isPlaceListVisible()) {
            this.leftButton.setBackgroundResource(R.drawable.btn_title_close_selector);
            clearSearch();
            return;
        }
        // onRefresh hides the keyboard, finishes, and plays the slide-down exit animation.
        onRefresh();
    }

    private View titleLayout = null;
    private View titleBackground = null;
    private TextView titleText = null;
    Button leftButton = null;
    private Button rightButton = null;
    private com.google.android.gms.location.FusedLocationProviderClient locationClient = null;
    com.google.android.gms.maps.GoogleMap googleMap = null;
    /**
     * The point that is shown and geocoded. In location mode it is set from the intent, and
     * LocationTask reads it on its background thread.
     */
    double latitude;
    double longitude;
    Geocoder geocoder = null;
    /**
     * Tasks are registered here so onDestroy can cancel them all with cancelAll.
     */
    AsyncTaskWrapper.TaskRegistry taskRegistry = new AsyncTaskWrapper.TaskRegistry();
    private LayoutInflater inflater = null;
    /**
     * hideKeyboard calls KeyboardUtils only while this is true, and it always resets the flag to
     * false.
     */
    boolean keyboardShown = false;
    String searchText = "";
    float zoomLevel = 15.0f;
    private View placePointView = null;
    TextView placePointText = null;
    TextView placePointTitleText = null;
    ProgressBar placePointProgress = null;
    EditText placeInput = null;
    private Button deleteInputButton = null;
    UiListView placeList = null;
    PlaceAdapter placeAdapter = null;
    private UserSettings settings = null;
    /**
     * One listener shared by the left title button, the place_point_box and the delete-input
     * button.
     */
    private View.OnClickListener clickListener = new MapClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.locationClient = com.google.android.gms.location.LocationServices.getFusedLocationProviderClient(this);
        this.inflater = getLayoutInflater();
        this.settings = UserSettings.getInstance(this);
        com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        this.titleLayout = ViewUtils.findView(this, R.id.layout_title);
        this.titleLayout.setVisibility(View.VISIBLE);
        this.titleBackground = ViewUtils.findView(this.titleLayout, R.id.title_background);
        this.titleText = (TextView) ViewUtils.findView(this.titleLayout, R.id.title_title_text);
        this.leftButton = (Button) ViewUtils.findView(this.titleLayout, R.id.title_left_button);
        this.rightButton = (Button) ViewUtils.findView(this.titleLayout, R.id.title_right_button);
        // INVISIBLE, so the button still takes up its space in the title bar.
        this.rightButton.setVisibility(View.INVISIBLE);
        this.leftButton.setOnClickListener(this.clickListener);
        this.leftButton.setBackgroundResource(R.drawable.btn_title_close_selector);
        this.titleText.setText(R.string.map_title);
        this.placePointView = ViewUtils.findView(this, R.id.place_point);
        this.placePointText = (TextView) ViewUtils.findView(this, R.id.place_point_text);
        this.placePointTitleText = (TextView) ViewUtils.findView(this, R.id.place_point_title_text);
        this.placePointProgress = (ProgressBar) ViewUtils.findView(this, R.id.place_point_progress);
        ViewUtils.findView(this, R.id.place_point_box).setOnClickListener(this.clickListener);
        // The spinner shows and both texts start empty until LocationTask's onResult fills them.
        this.placePointProgress.setVisibility(View.VISIBLE);
        this.placePointView.setClickable(true);
        this.placePointText.setText("");
        this.placePointTitleText.setText("");
        // Uses the device's default locale, so address lines come back in that language.
        this.geocoder = new Geocoder(this, Locale.getDefault());
        Intent intent = getIntent();
        // Pick mode sets up search and returns before any coordinates are read, so latitude and
        // longitude keep their default of 0 in that mode.
        if (intent.getIntExtra(LAUNCHER_EXTRA, LAUNCHER_LOCATION) == LAUNCHER_PICK) {
            initSearchViews();
            return;
        }
        // Each coordinate falls back to DEFAULT_LOCATION independently when its extra is absent.
        this.latitude = intent.getDoubleExtra(LATITUDE_EXTRA, DEFAULT_LOCATION.latitude);
        this.longitude = intent.getDoubleExtra(LONGITUDE_EXTRA, DEFAULT_LOCATION.longitude);
        showAddress(intent.getStringExtra(ADDRESS_EXTRA));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.map_activity;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.taskRegistry.cancelAll();
    }

    final void hideKeyboard() {
        if (this.keyboardShown) {
            KeyboardUtils.hideKeyboard(this, this.placeInput);
        }
        this.keyboardShown = false;
    }

    /**
     * Pick-mode setup. placeAdapter, deleteInputButton and the list listeners exist only in this
     * mode; location mode leaves placeAdapter null. clearSearch, which uses placeAdapter, is
     * reached from onBackPressed only while the list is visible.
     */
    private void initSearchViews() {
        MapFragment mapFrag = (MapFragment) getFragmentManager().findFragmentById(R.id.map_fragment);
        mapFrag.getMapAsync(new MapReadyCallback(this, mapFrag));
        this.placeAdapter = new PlaceAdapter(this, R.layout.item_list_map_result);
        this.placeInput = (EditText) ViewUtils.findView(this, R.id.edit_place_input);
        this.deleteInputButton = (Button) ViewUtils.findView(this, R.id.btn_delete_input);
        this.deleteInputButton.setOnClickListener(this.clickListener);
        this.placeList = (UiListView) ViewUtils.findView(this, R.id.list_place_view);
        this.placeList.setAdapter(this.placeAdapter);
        this.placeList.setVisibility(View.GONE);
        this.placeList.setOnScrollListener(new ScrollHideListener(this));
        this.placeList.setOnItemClickListener(new MapItemClickListener(this));
        this.placeInput.addTextChangedListener(new SearchTextWatcher4(this));
        this.placeInput.setOnTouchListener(new MapTouchListener(this));
    }

    @Override
    public void onRefresh() {
        hideKeyboard();
        finish();
        overridePendingTransition(R.anim.hold, R.anim.slide_to_bottom);
    }

    /**
     * Starts pick mode and expects a result. With FLAG_ACTIVITY_CLEAR_TOP, any activities above an
     * existing MapActivity in the task are closed.
     */
    public static void launchForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MapActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(LAUNCHER_EXTRA, LAUNCHER_PICK);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
    }

    /**
     * Starts location mode for the given point; addr reaches MapReadyCallback2 through
     * showAddress.
     */
    public static void launch(Activity activity, double latitude, double longitude, String addr) {
        Intent intent = new Intent(activity, MapActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(LAUNCHER_EXTRA, LAUNCHER_LOCATION);
        intent.putExtra(LATITUDE_EXTRA, latitude);
        intent.putExtra(LONGITUDE_EXTRA, longitude);
        intent.putExtra(ADDRESS_EXTRA, addr);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_from_bottom, R.anim.hold);
    }

    /**
     * Location-mode setup hides the place-point panel and the input row. placeInput and placeList
     * are still looked up because hideKeyboard and onBackPressed read them in either mode.
     */
    private void showAddress(String addr) {
        ((MapFragment) getFragmentManager().findFragmentById(R.id.map_fragment)).getMapAsync(new MapReadyCallback2(this, addr));
        ViewUtils.findView(this, R.id.place_point_layout).setVisibility(View.GONE);
        ViewUtils.findView(this, R.id.edit_input_layout).setVisibility(View.GONE);
        this.placeInput = (EditText) ViewUtils.findView(this, R.id.edit_place_input);
        this.placeList = (UiListView) ViewUtils.findView(this, R.id.list_place_view);
        this.placeList.setVisibility(View.GONE);
    }

    void applyMapMargins(MapFragment mapFrag) {
        // Takes the parent of the map fragment's child view with id 1. It gives that parent new
        // FrameLayout params with the same width and height and a 65dp top margin. Any other
        // layout params the parent had are replaced.
        View parent = (View) mapFrag.getView().findViewById(1).getParent();
        int width = parent.getLayoutParams().width;
        int height = parent.getLayoutParams().height;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.setMargins(0, DisplayUtils.dpToPx(65.0f), 0, 0);
        parent.setLayoutParams(params);
    }

    private String stripPrefix(String prefix, String s) {
        // prefix is matched literally: every occurrence is removed and the rest is trimmed.
        // A null prefix returns s unchanged.
        return prefix != null ? s.replace(prefix, "").trim() : s;
    }

    /**
     * Strips the country string from every address line and joins the non-empty remainders with ",
     * ". For example, if the country is France and the lines are "A", "B France" and "France",
     * they reduce to "A", "B" and "", giving "A, B".
     */
    String formatAddress(Address address) {
        int i;
        String prefix = address.getCountryName();
        // For US addresses the string removed is "USA" rather than the country name, but only when
        // the country name is non-null; a null country name leaves every line unstripped.
        if (prefix != null && Locale.US.getCountry().equals(address.getCountryCode())) {
            prefix = "USA";
        }
        StringBuffer addressText = new StringBuffer();
        // getMaxAddressLineIndex returns -1 when there are no lines, so the loop is skipped and
        // the country name is returned.
        int maxIndex = address.getMaxAddressLineIndex();
        for (i = 0; i <= maxIndex; i++) {
            if (i == 0) {
                addressText.append(stripPrefix(prefix, address.getAddressLine(i)));
            } else if (addressText.length() > 0) {
                String reducedLine = stripPrefix(prefix, address.getAddressLine(i));
                if (!TextUtils.isEmpty(reducedLine)) {
                    addressText.append(", ");
                    addressText.append(reducedLine);
                }
            } else {
                addressText.append(stripPrefix(prefix, address.getAddressLine(i)));
            }
        }
        // When every line strips to nothing, the result falls back to the country name, which may
        // itself be null.
        return addressText.length() == 0 ? address.getCountryName() : addressText.toString();
    }

    @Override
    public int getRequestCode() {
        return 90;
    }
}
