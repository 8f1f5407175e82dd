package com.vallenor.library.util;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.StringRes;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.vallenor.library.LibAbstractActivity;

import java.util.Map;

/**
 * Runs an action once the runtime permission it needs is granted, asking the user when needed.
 * When Android advises explaining why (the user refused once before), a dialog with the given
 * rationale comes first; refusing it counts as a denial. The requests go through the Activity
 * Result API, so this must be created before the activity's onCreate completes, which
 * LibAbstractActivity does.
 */
public class PermissionsUtils {

    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    private final LibAbstractActivity<?> activity;

    private final ActivityResultLauncher<String[]> locationLauncher;
    private final ActivityResultLauncher<String> callLauncher;
    private final ActivityResultLauncher<String> storageLauncher;

    private Runnable locationGranted;
    private Runnable locationDenied;
    private Runnable callGranted;
    private Runnable storageGranted;

    public PermissionsUtils(LibAbstractActivity<?> activity) {
        this.activity = activity;
        locationLauncher = activity.registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(), this::onLocationResult);
        callLauncher = activity.registerForActivityResult(
                new ActivityResultContracts.RequestPermission(), granted -> {
                    final Runnable action = callGranted;
                    callGranted = null;
                    if (granted && action != null) {
                        action.run();
                    }
                });
        storageLauncher = activity.registerForActivityResult(
                new ActivityResultContracts.RequestPermission(), granted -> {
                    final Runnable action = storageGranted;
                    storageGranted = null;
                    if (granted && action != null) {
                        action.run();
                    }
                });
    }

    /**
     * True when fine or coarse location is granted; either is enough to locate the user.
     */
    public boolean hasLocationPermission() {
        return isGranted(Manifest.permission.ACCESS_FINE_LOCATION) || isGranted(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Runs granted once location is allowed, or denied when the user refuses.
     *
     * @param fineRationale   why the precise location is needed
     * @param coarseRationale why the approximate location is needed
     */
    public void checkLocationPermission(Runnable granted, Runnable denied,
                                        @StringRes int fineRationale, @StringRes int coarseRationale) {
        if (hasLocationPermission()) {
            if (granted != null) granted.run();
            return;
        }
        locationGranted = granted;
        locationDenied = denied;

        final int rationale;
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            rationale = fineRationale;
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            rationale = coarseRationale;
        } else {
            rationale = 0;
        }
        if (rationale != 0) {
            showRationale(rationale, () -> locationLauncher.launch(LOCATION_PERMISSIONS), this::onLocationDenied);
        } else {
            locationLauncher.launch(LOCATION_PERMISSIONS);
        }
    }

    /**
     * Like {@link #checkLocationPermission(Runnable, Runnable, int, int)}, showing notAvailable
     * to the user when location is refused.
     */
    public void checkLocationPermission(Runnable granted, @StringRes int fineRationale,
                                        @StringRes int coarseRationale, @StringRes int notAvailable) {
        checkLocationPermission(granted, () -> activity.warningToast(notAvailable), fineRationale, coarseRationale);
    }

    /**
     * Runs action once phone calls are allowed; nothing happens when the user refuses.
     */
    public void checkCallPermission(Runnable action) {
        if (isGranted(Manifest.permission.CALL_PHONE)) {
            action.run();
            return;
        }
        callGranted = action;
        callLauncher.launch(Manifest.permission.CALL_PHONE);
    }

    /**
     * Runs action once writing to shared storage is allowed; nothing happens when the user
     * refuses. From Android 10 on no permission is needed to write downloads, so the action runs
     * at once.
     */
    public void checkWriteStoragePermission(Runnable action) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            action.run();
            return;
        }
        storageGranted = action;
        storageLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void onLocationResult(Map<String, Boolean> result) {
        boolean granted = false;
        for (String permission : LOCATION_PERMISSIONS) {
            if (Boolean.TRUE.equals(result.get(permission))) {
                granted = true;
            }
        }
        if (granted || hasLocationPermission()) {
            final Runnable action = locationGranted;
            locationGranted = null;
            locationDenied = null;
            if (action != null) action.run();
        } else {
            onLocationDenied();
        }
    }

    private void onLocationDenied() {
        final Runnable action = locationDenied;
        locationGranted = null;
        locationDenied = null;
        if (action != null) action.run();
    }

    private void showRationale(@StringRes int message, Runnable onAccept, Runnable onRefuse) {
        activity.showDialog(new MaterialAlertDialogBuilder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> onAccept.run())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> onRefuse.run()));
    }
}
