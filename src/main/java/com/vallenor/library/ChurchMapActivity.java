package com.vallenor.library;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.vallenor.library.model.Church;
import com.vallenor.library.util.StringUtils;

/**
 * Map of the church's place, opened with the church id (LibAbstractActivity.openChurchDirectionMap).
 * The marker sits on the church's coordinates, or on its address looked up with the geocoder;
 * tapping the marker shows the church name and address, and the bubble title opens directions.
 * Where the map cannot run, a stand-in view shows the same place (StandInMap).
 */
public class ChurchMapActivity extends AbstractMapActivity<LibApplication> {

    private static final String TAG = ChurchMapActivity.class.getSimpleName();
    private static final boolean DEBUG = false;

    private Church mapChurch;
    private LatLng position;

    @Override
    void onChurchLoaded(Church church) {
        super.onChurchLoaded(church);
        if (church != null && church != mapChurch) {
            showChurch(church);
        }
    }

    private void showChurch(Church church) {
        mapChurch = church;
        setTitle(church.getName());
        position = church.getLatLng();
        String address = church.getFullAddress();
        if (position == null && !church.isNoPhysicalAddress() && StringUtils.isNotBlank(address)) {
            geocode(address);
        } else {
            showPosition();
        }
    }

    @Override
    protected void onGeocoded(LatLng found) {
        position = found;
        showPosition();
    }

    private String getDescription() {
        if (mapChurch == null || mapChurch.isNoPhysicalAddress()) {
            return null;
        }
        return mapChurch.getFullAddress();
    }

    private void showPosition() {
        showPlace(mapChurch != null ? mapChurch.getName() : null, getDescription(), position);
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
     * The bubble title opens directions to the church.
     */
    @Override
    protected void openMarkerDetails(@NonNull Marker marker) {
        openDirections(marker);
    }
}
