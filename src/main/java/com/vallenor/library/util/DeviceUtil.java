/*
 * Static helpers, each taking the Context or Activity to work on, keep no state of their own. Most
 * return false, "" or do nothing on a null argument rather than throw; openStore and the display
 * getters do not check for null. Newer platform APIs are chosen by SDK version, with the older
 * call as the fallback. The Activity overload of hideSoftKeyboard finds a view and hands it to the
 * View overload.
 */
package com.vallenor.library.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Device state and system services: connectivity, keyboard, display, store and version.
 */
public class DeviceUtil {

    private static final String TAG = DeviceUtil.class.getSimpleName();
    private static final boolean DEBUG = false;

    private static final String PLAY_STORE_APP_URL = "https://play.google.com/store/apps/details?id=";
    private static final String PLAY_STORE_APP_URI = "market://details?id=";
    private static final long VIBRATE_MILLIS = 30;

    private DeviceUtil() {
    }

    /**
     * True when the active network can reach the internet (or, before API 23, is connected).
     */
    @SuppressWarnings("deprecation")
    public static boolean isOnline(Context context) {
        if (context == null) {
            return false;
        }
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        // From API 23 the active network's capabilities are asked; when there is no active network
        // or no capabilities, the code falls through to the older NetworkInfo check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final Network network = cm.getActiveNetwork();
            if (network != null) {
                final NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
                if (capabilities != null) {
                    return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                }
            }
        }
        final NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The web page of the app in the Play Store.
     */
    public static String getPlayStoreAppUrl(String packageName) {
        return PLAY_STORE_APP_URL + packageName;
    }

    /**
     * Opens the app's store page in the store app, or in the browser when there is no store app.
     */
    public static void openStore(Context context, String packageName) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(PLAY_STORE_APP_URI + packageName));
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK, otherwise the platform throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            final Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(getPlayStoreAppUrl(packageName)));
            if (!(context instanceof Activity)) {
                web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(web);
            } catch (ActivityNotFoundException e2) {
                Log.w(TAG, "openStore() nothing can open the store page of " + packageName);
            }
        }
    }

    /**
     * True when the device can place phone calls.
     */
    public static boolean hasPhoneAbility(Context context) {
        if (context == null) {
            return false;
        }
        // Devices without the telephony feature, such as many tablets, return false before the
        // TelephonyManager is touched.
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            return false;
        }
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // PHONE_TYPE_NONE means the device has no voice radio, even when it reports the feature.
        return tm != null && tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * Hides the keyboard opened for the activity's focused view, if any.
     */
    public static void hideSoftKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view gives the same window token, so the keyboard can
        // still be hidden.
        if (view == null && activity.getWindow() != null) {
            view = activity.getWindow().getDecorView();
        }
        hideSoftKeyboard(view, activity);
    }

    /**
     * Hides the keyboard opened for view.
     */
    public static void hideSoftKeyboard(View view, Activity activity) {
        if (view == null || activity == null) {
            return;
        }
        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags 0 hide the keyboard however it was opened.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Moves the focus to the field, with the cursor at the end of its text, and opens the
     * keyboard for it.
     */
    public static void focusEditText(EditText editText, Activity activity) {
        if (editText == null || activity == null) {
            return;
        }
        editText.requestFocus();
        if (editText.getText() != null) {
            // The cursor goes after the last character: for "abc" the selection is 3.
            editText.setSelection(editText.getText().length());
        }
        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may decline.
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * True when the activity leaves no history: declared with noHistory or started with
     * FLAG_ACTIVITY_NO_HISTORY, such as the splash screen.
     */
    public static boolean isActivityNoHistory(Context context, Activity activity) {
        if (activity == null) {
            return false;
        }
        final Intent intent = activity.getIntent();
        // The launch flag is checked first; only when it is absent is the manifest declaration
        // read.
        if (intent != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0) {
            return true;
        }
        try {
            // NameNotFoundException for an unknown component is treated as a history-keeping
            // activity.
            final ActivityInfo info = context.getPackageManager().getActivityInfo(activity.getComponentName(), 0);
            return (info.flags & ActivityInfo.FLAG_NO_HISTORY) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int getDisplayWidth(Context context) {
        // Taken from the current resources, so it follows orientation changes; BannerHelper uses
        // it as the full banner width.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The app's version name, such as "4.2.1"; "" when it cannot be read.
     */
    public static String getAppVersion(Context context) {
        if (context == null) {
            return "";
        }
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName can be null when the manifest declares none.
            return info.versionName != null ? info.versionName : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * A short tap-like vibration.
     */
    @SuppressWarnings("deprecation")
    public static void vibrate(Context context) {
        if (context == null) {
            return;
        }
        final Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        try {
            // From API 26 a one-shot VibrationEffect at default strength is used; older versions
            // take the plain duration overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(VIBRATE_MILLIS, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(VIBRATE_MILLIS);
            }
        } catch (SecurityException e) {
            Log.w(TAG, "vibrate() not allowed", e);
        }
    }
}
