package com.vallenor.library;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenor.library.fragment.AbstractFragment;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.vallenor.library.util.VectorBitmapUtil;
import com.vallenor.library.util.maps.Maps;
import com.vallenor.library.util.maps.StandInMap;

/**
 * Base for activities whose layout holds a map fragment with id "map". Marker taps open a bottom
 * sheet bubble that subclasses fill in. Where the map cannot run (no Google Play services), the
 * screen shows the stand-in view (StandInMap) in its place; showPlace serves both forms.
 */
@SuppressWarnings("WeakerAccess")
abstract public class AbstractMapActivity<A extends LibApplication> extends LibAbstractActivity<A>
        implements OnMapReadyCallback {

    private final static String TAG = AbstractMapActivity.class.getSimpleName();
    private final static boolean DEBUG = false;

    private static final float MARKER_ZOOM = 16f;

    /** Members **/

    private GoogleMap mMap;
    /**
     * The marker whose bubble is showing. It is set on marker tap and cleared whenever the sheet
     * becomes hidden.
     */
    private Marker currentMarker;
    private boolean mIsMapRequested = false;
    private BottomSheetBehavior bottomSheetBehavior;
    private TextView titleView;
    private TextView descriptionView;
    private boolean mapAvailable;
    private StandInMap standInMap;
    /**
     * The one marker showPlace puts on the map.
     */
    private Marker placeMarker;


    /** Methods **/

    private void setUpMapFragment() {
        // Assure it's called only once
        if ( ! mIsMapRequested) {
            // Get map handle (after the layout has been added to the activity content)
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            // If the fragment has been loaded (it will only be initialized if the current layout contains the map),
            // invoke the *asynchronous* load method, with this activity bound as a listener
            if (mapFragment != null) {
                // The flag is set before the async request, so later content or init hooks do not
                // request the map again. If the layout has no map fragment yet, the flag stays
                // false and a later hook retries.
                mIsMapRequested = true;
                mapFragment.getMapAsync(this);
            }
        }
    }

    /**
     * The map layout, or the stand-in layout where the map cannot run. Calls initActivity in place
     * of super.onCreate, hence the suppressed lint check.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.initActivity(savedInstanceState, true);
        mapAvailable = StandInMap.isMapAvailable(this);
        setContentView(mapAvailable ? R.layout.activity_map : R.layout.activity_map_standin);
        if (!mapAvailable) {
            standInMap = new StandInMap(findViewById(R.id.map_standin));
        }
        setUpIndicator();
    }

    @Override
    public boolean shouldDisplayHomeUp() {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (mapAvailable) {
            getMenuInflater().inflate(R.menu.menu_map, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Shows the place: on the stand-in view, or as the map's one marker with the camera on it.
     * Without a position the map is left as it is.
     */
    protected void showPlace(@Nullable String title, @Nullable String description, @Nullable LatLng position) {
        if (standInMap != null) {
            standInMap.show(title, description, position);
            return;
        }
        GoogleMap map = getMap();
        if (map == null || position == null) {
            return;
        }
        if (placeMarker != null) {
            placeMarker.remove();
        }
        placeMarker = map.addMarker(new MarkerOptions()
                .position(position)
                .title(title)
                .snippet(description)
                .icon(VectorBitmapUtil.getBitmapDescriptor(this, R.drawable.ic_map_marker)));
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, MARKER_ZOOM));
    }

    /**
     * Looks the address up off the main thread, then hands the place found (or null) to
     * onGeocoded on the main thread, if the activity still lives.
     */
    protected void geocode(final String address) {
        final Context appContext = getApplicationContext();
        new Thread(() -> {
            final LatLng found = Maps.getLocationFromAddress(appContext, address);
            runOnUiThread(() -> {
                if (AbstractFragment.isLiveActivity(this)) {
                    onGeocoded(found);
                }
            });
        }, getClass().getSimpleName()).start();
    }

    /**
     * The place found by geocode, or null.
     */
    protected void onGeocoded(@Nullable LatLng found) {
    }

    /**
     * Opens directions to the marker's place; the bubble title can be tapped after its marker was
     * dropped, when there is none.
     */
    protected void openDirections(@Nullable Marker marker) {
        if (marker == null) {
            return;
        }
        if (!StandInMap.openDirections(this, marker.getPosition(), marker.getTitle())) {
            warningToast(R.string.warning_unable_to_show_url);
        }
    }

    /**
     * Null until onMapReady has run.
     */
    protected GoogleMap getMap() {
        return mMap;
    }

    /**
     * Fills the bubble views for the tapped marker. It runs after the sheet is asked to expand.
     */
    protected abstract void showBubble (@NonNull Marker marker, @NonNull TextView titleView, @NonNull TextView descriptionView);

    /**
     * Called with the marker whose bubble is showing when its title is tapped. This only happens
     * if bubble support was set up as selectable.
     */
    protected abstract void openMarkerDetails(@NonNull Marker marker);

    /**
     * Uses mMap, so it must be called only after onMapReady has assigned it.
     */
    protected void initializeBubbleSupport(boolean selectable) {
        ViewGroup bottomSheet = findViewById(R.id.bottom_sheet);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        bottomSheetBehavior.setPeekHeight(200);
        // Hiding requires a hideable sheet, so this must come before the state is set to hidden.
        bottomSheetBehavior.setHideable(true);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override public void onSlide(@NonNull View bottomSheet, float slideOffset) {}
            @Override public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    // Every way of hiding the sheet ends here and drops the current marker: swipe,
                    // close button or a tap on the map.
                    currentMarker = null;
                }
            }

        });

        titleView = bottomSheet.findViewById(R.id.title);
        descriptionView = bottomSheet.findViewById(R.id.description);

        if (selectable) {
            titleView.setOnClickListener(view -> openMarkerDetails (currentMarker));
        } else {
            titleView.setClickable(false);
        }
        ImageButton closeButton = bottomSheet.findViewById(R.id.button_bubbleclose);
        closeButton.setOnClickListener(v -> {
            currentMarker = null;
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        });

        // Returning true consumes the tap, so the map's default marker behaviour (camera move,
        // info window) does not run.
        mMap.setOnMarkerClickListener(marker -> {
            currentMarker = marker;
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            showBubble(marker, titleView, descriptionView);
            return true;
        });
        // Tapping empty map hides the sheet, and the state callback then clears currentMarker.
        mMap.setOnMapClickListener(latLng -> bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN));
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        super.addContentView(view, params);
        // Get the map handle (if the layout has been attached to the activity content)
        setUpMapFragment();
    }

    @Override
    protected void initActivity(Bundle savedInstanceState, boolean launchFromIntent) {
        super.initActivity(savedInstanceState, launchFromIntent);
        // Get the map handle (if the layout has been attached to the activity content)
        setUpMapFragment();
    }

    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {
        // Assigned before the permission check, so getMap() works even if location is refused.
        mMap = googleMap;

        // Check for location permission if it's not granted
        getPermissionsUtils().checkLocationPermission(
                // Listen till we have the ACCESS_FINE location granted
                () -> {
                    googleMap.setMyLocationEnabled(true);
                    // The built-in location button is turned off. The menu_show_myself item pans
                    // to the user instead.
                    googleMap.getUiSettings().setMyLocationButtonEnabled(false);

                    // Make sure any "last location" menu item is visible
                    invalidateOptionsMenu ();
                },
                R.string.activity_church_map_position_fine_rationale,
                R.string.activity_church_map_position_coarse_rationale,
                R.string.activity_church_map_position_not_available);
    }

    /**
     * The menu item is only visible while location permission is held (see onPrepareOptionsMenu).
     */
    @SuppressLint("MissingPermission")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        if (id == R.id.menu_show_myself) {
            // Retrieves the last location
            final FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            fusedLocationClient.getLastLocation().addOnCompleteListener(task -> {
                // A failed task or a null result (no last known location) both end in the info
                // toast.
                if (!(task.isSuccessful() && task.getResult() != null)) {
                    infoToast(R.string.text_info_setting_my_location);
                } else {
                    // Pan to the position of the user's location
                    Location location = task.getResult();
                    // Only if the activity is still alive
                    if (AbstractFragment.isLiveActivity(AbstractMapActivity.this) && getMap() != null) {
                        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                        CameraPosition cameraPosition = new CameraPosition.Builder()
                                .target(latLng)
                                .build();
                        getMap().animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    }
                }
            });
            // The item is consumed here. The pan happens later, when the location task completes.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem myLocation = menu.findItem(R.id.menu_show_myself);
        if(myLocation != null) {
            // Visibility follows the permission. onMapReady invalidates the menu once permission
            // is granted, so the item appears.
            myLocation.setVisible(getPermissionsUtils().hasLocationPermission());
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Get the map handle (if the layout has been attached to the activity content)
        setUpMapFragment();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // Get the map handle (if the layout has been attached to the activity content)
        setUpMapFragment();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        // Get the map handle (if the layout has been attached to the activity content)
        setUpMapFragment();
    }
}
