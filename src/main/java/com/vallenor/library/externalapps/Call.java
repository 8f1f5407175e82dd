/*
 * Turns a phone number into a dial action. makeCall logs a PhoneCall stat, waits for the
 * activity's call-permission check to run its callback, and then starts ACTION_CALL on a tel: URI.
 * The two static helpers test for that prefix and strip it.
 */
package com.vallenor.library.externalapps;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.util.StringUtils;

public class Call {
    public static final String EXTERNAL_APP_URI = "tel:";

    private static final String TAG = Call.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * Plain prefix test, and case-sensitive: "tel:555" passes, "TEL:555" does not.
     */
    public static boolean isValidUrl(String url) {
        return url.startsWith(EXTERNAL_APP_URI);
    }

    @SuppressLint("MissingPermission")
    public static void makeCall(LibAbstractActivity activity, String phone, String screenId, AbstractArea area) {
        // A blank number skips both the stats entry and the permission request and only logs a
        // warning.
        if (StringUtils.isNotBlank(phone)) {
            Stats.logAction(activity.getChurch().getId(), screenId, "PhoneCall");

            // The intent is built inside the callback, so nothing is dialled unless
            // checkCallPermission invokes it.
            activity.getPermissionsUtils().checkCallPermission(() -> {
                try {
                    // The number is appended unchanged, e.g. "555-555-5555" becomes
                    // "tel:555-555-5555".
                    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(EXTERNAL_APP_URI + phone));
                    activity.startActivity(callIntent);

                } catch (ActivityNotFoundException ignored) {
                }

            });
        } else {
            Log.w(TAG, "makeCall() empty phone number!");
        }
    }

    // tel:555-555-5555 -> 555-555-5555
    public static String normalizeUrl(String url) {
        // Input without the prefix comes back as is, and only one leading "tel:" is removed.
        String ret_url = url;
        if (url.startsWith(EXTERNAL_APP_URI)) {
            ret_url = ret_url.substring(EXTERNAL_APP_URI.length());
        }
        return ret_url;
    }
}
