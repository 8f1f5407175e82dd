package com.vallenor.library.util.maps;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.model.LatLng;
import com.vallenor.library.R;
import com.vallenor.library.util.StringUtils;

import java.util.Locale;

/**
 * The map screens' plain view for devices where the map cannot run (no Google Play services): in
 * place of the map it shows the place's name, address and coordinates, and a button that opens
 * directions in the device's maps app. Also holds what both forms share: the check for the map and
 * the directions intent.
 */
public class StandInMap {

    private static final String TAG = StandInMap.class.getSimpleName();

    private final View view;
    private final TextView titleView;
    private final TextView descriptionView;
    private final TextView positionView;
    private final View directionsButton;

    /**
     * @param view the stand-in view (R.id.map_standin) of the map screen's layout
     */
    public StandInMap(@NonNull View view) {
        this.view = view;
        titleView = view.findViewById(R.id.map_standin_title);
        descriptionView = view.findViewById(R.id.map_standin_description);
        positionView = view.findViewById(R.id.map_standin_position);
        directionsButton = view.findViewById(R.id.map_standin_directions);
    }

    /**
     * True when Google Play services can run the map on this device.
     */
    public static boolean isMapAvailable(@NonNull Context context) {
        try {
            return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
        } catch (Exception e) {
            Log.w(TAG, "isMapAvailable()", e);
            return false;
        }
    }

    /**
     * Shows the place; without a position the coordinates and the directions button are hidden.
     */
    public void show(@Nullable String title, @Nullable String description, @Nullable LatLng position) {
        titleView.setText(title);
        titleView.setVisibility(StringUtils.isNotBlank(title) ? View.VISIBLE : View.GONE);
        descriptionView.setText(description);
        descriptionView.setVisibility(StringUtils.isNotBlank(description) ? View.VISIBLE : View.GONE);
        if (position != null) {
            positionView.setText(String.format(Locale.US, "%.6f, %.6f", position.latitude, position.longitude));
            positionView.setVisibility(View.VISIBLE);
            directionsButton.setVisibility(View.VISIBLE);
            directionsButton.setOnClickListener(v -> openDirections((Activity) v.getContext(), position, title));
        } else {
            positionView.setVisibility(View.GONE);
            directionsButton.setVisibility(View.GONE);
            directionsButton.setOnClickListener(null);
        }
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the device's maps app at the position, labelled; without one, the maps web page.
     * Returns false when nothing could open it.
     */
    public static boolean openDirections(@NonNull Activity activity, @NonNull LatLng position, @Nullable String label) {
        String coordinates = position.latitude + "," + position.longitude;
        String query = StringUtils.isNotBlank(label) ? coordinates + "(" + label + ")" : coordinates;
        Intent geoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + coordinates + "?q=" + Uri.encode(query)));
        try {
            activity.startActivity(geoIntent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "openDirections() no maps app", e);
        }
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/maps/dir/?api=1&destination=" + Uri.encode(coordinates)));
        try {
            activity.startActivity(webIntent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "openDirections() no browser", e);
        }
        return false;
    }
}
