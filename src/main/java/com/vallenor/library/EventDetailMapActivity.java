package com.vallenor.library;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.AbstractBasicFeedArea;
import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.model.Event;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.VectorBitmapUtil;
import com.vallenor.library.util.maps.Maps;
import com.vallenor.library.util.maps.StandInMap;

/**
 * Full-screen map of an event's place, opened from the event detail with the event's arguments
 * (church, events area and entry id). The marker sits on the event's coordinates, or on its address
 * looked up with the geocoder; tapping the marker shows its bubble, and the bubble title opens
 * directions. Where the map cannot run, a stand-in view shows the same place (StandInMap).
 */
public class EventDetailMapActivity extends AbstractMapActivity<LibApplication> {

    private static final String TAG = EventDetailMapActivity.class.getSimpleName();
    private static final boolean DEBUG = false;

    private static final float MARKER_ZOOM = 16f;

    private Event event;
    private LatLng position;
    private Marker marker;
    private boolean mapAvailable;
    private StandInMap standInMap;

    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Calls initActivity in place of super.onCreate, hence the suppressed lint check.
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The intent's area is the events area; the event is looked up in it, after loading it when
     * needed.
     */
    @Override
    public void setArea(@NonNull AbstractArea area) {
        super.setArea(area);
        if (event == null && area instanceof AbstractBasicFeedArea) {
            loadEvent((AbstractBasicFeedArea<?>) area);
        }
    }

    private void loadEvent(final AbstractBasicFeedArea<?> area) {
        final String entryId = getIntent().getStringExtra("com.vallenor.XTRA_ENTRY_ID");
        if (entryId == null) {
            return;
        }
        if (area.isLoaded()) {
            onEventFound(area.getEntryById(entryId));
        } else {
            area.loadInitialAsync().addListener(() -> {
                if (AbstractFragment.isLiveActivity(this)) {
                    onEventFound(area.getEntryById(entryId));
                }
            }, ContextCompat.getMainExecutor(this));
        }
    }

    private void onEventFound(Object entry) {
        if (!(entry instanceof Event) || event != null) {
            return;
        }
        event = (Event) entry;
        setTitle(event.getTitle());
        position = event.getLatLng();
        if (position == null && StringUtils.isNotBlank(event.getAddress())) {
            geocode(event.getAddress());
        } else {
            showPosition();
        }
    }

    /**
     * Looks the address up off the main thread, then shows the place found (or none).
     */
    private void geocode(final String address) {
        final Context appContext = getApplicationContext();
        new Thread(() -> {
            final LatLng found = Maps.getLocationFromAddress(appContext, address);
            runOnUiThread(() -> {
                if (AbstractFragment.isLiveActivity(this)) {
                    position = found;
                    if (found != null) {
                        event.setLatLng(found);
                    }
                    showPosition();
                }
            });
        }, TAG).start();
    }

    private String getDescription() {
        StringBuilder description = new StringBuilder();
        if (event != null) {
            if (StringUtils.isNotBlank(event.getDisplayDate())) {
                description.append(event.getDisplayDate());
            }
            if (StringUtils.isNotBlank(event.getAddress())) {
                if (description.length() > 0) {
                    description.append('\n');
                }
                description.append(event.getAddress());
            }
        }
        return description.toString();
    }

    private void showPosition() {
        String title = event != null ? event.getTitle() : null;
        if (standInMap != null) {
            standInMap.show(title, getDescription(), position);
            return;
        }
        GoogleMap map = getMap();
        if (map == null || position == null) {
            return;
        }
        if (marker != null) {
            marker.remove();
        }
        marker = map.addMarker(new MarkerOptions()
                .position(position)
                .title(title)
                .snippet(getDescription())
                .icon(VectorBitmapUtil.getBitmapDescriptor(this, R.drawable.ic_map_marker)));
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, MARKER_ZOOM));
    }

    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {
        super.onMapReady(googleMap);
        initializeBubbleSupport(true);
        showPosition();
    }

    @Override
    protected void showBubble(@NonNull Marker marker, @NonNull TextView titleView, @NonNull TextView descriptionView) {
        titleView.setText(marker.getTitle());
        descriptionView.setText(marker.getSnippet());
    }

    /**
     * The bubble title opens directions to the event.
     */
    @Override
    protected void openMarkerDetails(@NonNull Marker marker) {
        // The bubble title can be tapped after its marker was dropped.
        if (marker == null) {
            return;
        }
        if (!StandInMap.openDirections(this, marker.getPosition(), marker.getTitle())) {
            warningToast(R.string.warning_unable_to_show_url);
        }
    }
}
