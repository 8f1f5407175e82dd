/*
 * Records one favourite church id with the time it was marked, and turns it into a single
 * "id=timestamp" string and back through format and parse. Equality and hashing use only churchId,
 * so two records for the same church are equal whatever their dates, while compareTo orders by
 * date. INVERSE_DATE_COMPARATOR reverses that order so the newest come first, with nulls placed
 * first.
 */
package com.vallenor.library.model;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class FavChurch implements Comparable<FavChurch> {
    // DEBUG
    private static final boolean DEBUG = false;
    private static final String TAG = FavChurch.class.getSimpleName();

    /**
     * Second precision only, so a format/parse round trip drops milliseconds; the fixed US locale
     * keeps the digits and layout the same on every device.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    public final String churchId;
    public Date date;


    /**
     * Stamps the favourite with the current time.
     */
    public FavChurch(String churchId) {
        this.churchId = churchId;
        this.date = new Date();
    }

    public FavChurch(String churchId, Date date) {
        this.churchId = churchId;
        this.date = date;
    }

    /**
     * Returns null for a null favourite, so callers must handle a null string.
     */
    public static String format(FavChurch favChurch) {
        if (favChurch != null) {
            return favChurch.churchId + "=" + dateFormat.format(favChurch.date);
        } else {
            return null;
        }
    }

    /**
     * Any failure gives null rather than an exception: a null value, a bad date, or no "=" at all
     * (e.g. "42" splits to one part, so parts[1] throws). Parts after a second "=" are ignored.
     */
    public static FavChurch parse(String value) {
        try {
            final String separator = "=";
            String[] parts = value.split(separator);
            Date date = dateFormat.parse(parts[1]);
            return new FavChurch(parts[0], date);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public int compareTo(FavChurch o) {
        Objects.requireNonNull(o);
        // Compares epoch milliseconds, so the earlier date sorts first; both dates must be
        // non-null.
        return Long.compare(this.date.getTime(), o.date.getTime());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        FavChurch favChurch = (FavChurch) o;
        // Only churchId counts, matching hashCode.
        return Objects.equals(churchId, favChurch.churchId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(churchId);
    }

    @Override
    public String toString() {
        return "FavChurch{" +
                "churchId='" + churchId + '\'' +
                ", date=" + date +
                '}';
    }

    public static final Comparator<FavChurch> INVERSE_DATE_COMPARATOR = new Comparator<FavChurch>() {
        @Override
        public int compare(FavChurch o1, FavChurch o2) {
            if (o1 == null && o2 == null)
                return 0;
            else if (o1 == null)
                return -1;
            else if (o2 == null)
                return 1;
            // Swapping the arguments puts later dates first.
            return o2.compareTo(o1);
        }
    };

}
