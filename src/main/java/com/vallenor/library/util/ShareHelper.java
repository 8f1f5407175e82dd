package com.vallenor.library.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Spanned;
import android.util.Log;

import androidx.annotation.StringRes;
import androidx.core.text.HtmlCompat;

/**
 * Shares a text through the system chooser. Every app gets the subject, the plain text and its
 * HTML form (used by mail apps); apps that take less get a better fit where the system allows it
 * (Android 6+): Facebook, which ignores prefilled text, gets only the link, and Twitter gets the
 * short text.
 */
public class ShareHelper {

    private static final String TAG = ShareHelper.class.getSimpleName();

    private static final String[] LINK_ONLY_PACKAGES = {"com.facebook.katana", "com.facebook.lite"};
    private static final String[] SHORT_TEXT_PACKAGES = {"com.twitter.android"};

    private final Activity activity;
    @StringRes
    private final int chooserTitle;
    private final String subject;
    private final String text;
    private final CharSequence html;
    private final String shortText;
    private final String link;

    /**
     * @param chooserTitle title of the chooser
     * @param subject      subject, for mail; ignored when blank
     * @param text         the plain text every app gets
     * @param html         the same text with markup, as a Spanned or as an HTML string
     * @param shortText    text for apps with a length limit; the plain text when null
     * @param link         the link alone, for apps that take only a link; the plain text when null
     */
    public ShareHelper(Activity activity, @StringRes int chooserTitle, String subject, String text,
                       CharSequence html, String shortText, String link) {
        this.activity = activity;
        this.chooserTitle = chooserTitle;
        this.subject = subject;
        this.text = text;
        this.html = html;
        this.shortText = shortText;
        this.link = link;
    }

    public void share() {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (StringUtils.isNotBlank(subject)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        intent.putExtra(Intent.EXTRA_TEXT, text != null ? text : "");
        final String htmlText = getHtmlText();
        if (htmlText != null) {
            intent.putExtra(Intent.EXTRA_HTML_TEXT, htmlText);
        }

        final Intent chooser = Intent.createChooser(intent, activity.getString(chooserTitle));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final Bundle replacements = new Bundle();
            if (StringUtils.isNotBlank(link)) {
                for (String pkg : LINK_ONLY_PACKAGES) {
                    replacements.putBundle(pkg, textOnly(link));
                }
            }
            if (StringUtils.isNotBlank(shortText)) {
                for (String pkg : SHORT_TEXT_PACKAGES) {
                    replacements.putBundle(pkg, textOnly(shortText));
                }
            }
            if (!replacements.isEmpty()) {
                chooser.putExtra(Intent.EXTRA_REPLACEMENT_EXTRAS, replacements);
            }
        }
        try {
            activity.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "share() no app can share text", e);
        }
    }

    private String getHtmlText() {
        if (html == null) {
            return null;
        }
        if (html instanceof Spanned) {
            return HtmlCompat.toHtml((Spanned) html, HtmlCompat.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE);
        }
        return html.toString();
    }

    private static Bundle textOnly(String value) {
        final Bundle extras = new Bundle();
        extras.putString(Intent.EXTRA_TEXT, value);
        extras.putString(Intent.EXTRA_HTML_TEXT, null);
        return extras;
    }
}
