package com.vallenor.library;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.AbstractBasicFeedArea;
import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.model.Event;
import com.vallenor.library.util.StringUtils;

/**
 * Full-screen map of an event's place, opened from the event detail with the event's arguments
 * (church, events area and entry id). The marker sits on the event's coordinates, or on its address
 * looked up with the geocoder; tapping the marker shows its bubble, and the bubble title opens
 * directions. Where the map cannot run, a stand-in view shows the same place (StandInMap).
 */
public class EventDetailMapActivity extends AbstractMapActivity<LibApplication> {

    private static final String TAG = EventDetailMapActivity.class.getSimpleName();
    private static final boolean DEBUG = false;

    private Event event;
    private LatLng position;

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

    @Override
    protected void onGeocoded(LatLng found) {
        position = found;
        if (found != null) {
            event.setLatLng(found);
        }
        showPosition();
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
        showPlace(event != null ? event.getTitle() : null, getDescription(), position);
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
        openDirections(marker);
    }
}
