/*
 * Opens the messaging app on a new text for an sms: link or a bare number. sendSMS logs a stats
 * action when the activity has a church, strips any "sms:" prefix with normalizeUrl, splits off a
 * query whose "body" parameter becomes the prefilled text, and starts an "smsto:" SENDTO intent.
 * When no app can take it, a warning toast is shown; a blank number only writes a warning to the
 * log.
 */
package com.vallenor.library.externalapps;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.R;
import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.util.StringUtils;

/**
 * Writes a text message in the user's messaging app (sms: links). A "body" query parameter
 * ("sms:555-555-5555?body=Hello") becomes the message text.
 */
public class SMS {
    public static final String EXTERNAL_APP_URI = "sms:";
    /**
     * Incoming links use "sms:", but the intent sent out is built on "smsto:".
     */
    private static final String SENDTO_URI = "smsto:";

    private static final String TAG = SMS.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * Prefix check is case-sensitive, so only a lowercase "sms:" counts.
     */
    public static boolean isValidUrl(String url) {
        return url.startsWith(EXTERNAL_APP_URI);
    }

    public static void sendSMS(LibAbstractActivity activity, String number, String screenId, AbstractArea area) {
        if (StringUtils.isNotBlank(number)) {
            if (activity.getChurch() != null) {
                Stats.logAction(activity.getChurch().getId(), screenId, "SMS");
            }

            // Trimming first lets a link with leading spaces still lose its "sms:" prefix.
            String recipient = normalizeUrl(number.trim());
            String body = null;
            int query = recipient.indexOf('?');
            if (query >= 0) {
                // The text after '?' is taken as already percent-encoded and decoded by
                // getQueryParameter: "sms:555-555-5555?body=Hi%20there" gives recipient
                // "555-555-5555" and body "Hi there", while a query without "body" leaves body
                // null.
                body = new Uri.Builder().encodedQuery(recipient.substring(query + 1)).build().getQueryParameter("body");
                recipient = recipient.substring(0, query);
            }

            // Commas, semicolons and '+' stay literal and other characters are percent-encoded, so
            // "+1 555 0100" becomes "+1%20555%200100".
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(SENDTO_URI + Uri.encode(recipient, ",;+")));
            if (StringUtils.isNotBlank(body)) {
                intent.putExtra("sms_body", body);
            }
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.w(TAG, "sendSMS() no messaging app", e);
                activity.warningToast(R.string.external_apps_sms_no_app);
            }
        } else {
            Log.w(TAG, "sendSMS() empty phone number!");
        }
    }

    // sms:555-555-5555 -> 555-555-5555
    public static String normalizeUrl(String url) {
        String ret_url = url;
        // Only a leading "sms:" is removed. Any other input comes back unchanged.
        if (url.startsWith(EXTERNAL_APP_URI)) {
            ret_url = ret_url.substring(EXTERNAL_APP_URI.length());
        }
        return ret_url;
    }
}
