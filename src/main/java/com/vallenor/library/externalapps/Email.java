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
import com.vallenor.library.util.Utils;

/**
 * Writes an email in the user's email app (mailto: links and "email us" buttons).
 */
public class Email {
    public static final String EXTERNAL_APP_URI = "mailto:";

    private static final String TAG = Email.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * Prefix check is case-sensitive, so only a lowercase "mailto:" counts.
     */
    public static boolean isValidUrl(String url) {
        return url.startsWith(EXTERNAL_APP_URI);
    }

    /**
     * Opens a new email to the given address (none when null or blank) with the given subject and
     * HTML body (both optional), the body as formatted text. A "mailto:" prefix on the address is accepted.
     */
    public static void sendEmail(LibAbstractActivity activity, String to, String subject, String body, String screenId, AbstractArea area) {
        if (activity.getChurch() != null) {
            Stats.logAction(activity.getChurch().getId(), screenId, "Email");
        }

        String address = StringUtils.isNotBlank(to) ? normalizeUrl(to.trim()) : "";
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(EXTERNAL_APP_URI + address));
        if (StringUtils.isNotBlank(subject)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (StringUtils.isNotBlank(body)) {
            intent.putExtra(Intent.EXTRA_TEXT, Utils.fromHtml(body));
        }

        try {
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.external_apps_email_chooser_title)));
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "sendEmail() no email app", e);
            activity.warningToast(R.string.external_apps_email_no_app);
        }
    }

    // mailto:someone@example.com -> someone@example.com
    public static String normalizeUrl(String url) {
        String ret_url = url;
        // Only a leading "mailto:" is removed. Any other input comes back unchanged.
        if (url.startsWith(EXTERNAL_APP_URI)) {
            ret_url = ret_url.substring(EXTERNAL_APP_URI.length());
        }
        return ret_url;
    }
}
