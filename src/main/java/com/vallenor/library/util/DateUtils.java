/*
 * Formats Date values as display strings and computes day boundaries. Most formatters take the
 * first locale from the context's configuration, let getBestDateTimePattern arrange a fixed
 * skeleton for that locale, and return "" for a null date. formatDate and formatMediumDate use the
 * system date formats instead. formatRelativeDateTime buckets elapsed time using the millisecond
 * constants, and the two day-boundary methods convert through the system default zone.
 */
package com.vallenor.library.util;

import android.content.Context;
import android.text.format.DateFormat;

import androidx.core.os.ConfigurationCompat;

import java.time.Instant;
import java.time.ZoneId;

import java.util.Date;

@SuppressWarnings("SimpleDateFormat")
public class DateUtils {
    /**
     * These are fixed-length units: MONTH_IN_MILLIS is 30 days (30 × 86,400,000), and none of them
     * account for daylight-saving changes.
     */
    public final static long SECOND_IN_MILLIS = 1000;
    public final static long MINUTE_IN_MILLIS = 60000;
    public final static long HOUR_IN_MILLIS = 3600000;
    public final static long DAY_IN_MILLIS = 86400000;
    public final static long WEEK_IN_MILLIS = 604800000;
    public final static long MONTH_IN_MILLIS = 2592000000L;

    public static String formatDate(Context context, Date date) {
        if ((date) != null) {
            java.text.DateFormat formatter = android.text.format.DateFormat.getDateFormat(context);
            return formatter.format(date);
        } else {
            return "";
        }
    }

    public static String formatEventEndShortDate(Context context, Date date) {
        if (date != null) {
            // getBestDateTimePattern keeps the requested fields but orders them and adds
            // punctuation for the locale. The same skeleton can therefore print day-first in one
            // locale and month-first in another.
            String dateEventStartString = DateFormat.format(DateFormat.getBestDateTimePattern(ConfigurationCompat.getLocales(context.getResources().getConfiguration()).get(0), "MMMdd"), date).toString();
            return dateEventStartString;
        } else {
            return "";
        }
    }

    public static String formatEventEndShortDateTime(Context context, Date date) {
        if (date != null) {
            String dateEventStartString = DateFormat.format(DateFormat.getBestDateTimePattern(ConfigurationCompat.getLocales(context.getResources().getConfiguration()).get(0), "MMMdd h:mm"), date).toString();
            return dateEventStartString;
        } else {
            return "";
        }
    }

    public static String formatEventStartMediumDateTime(Context context, Date date) {
        if (date != null) {
            String dateEventStartString = DateFormat.format(DateFormat.getBestDateTimePattern(ConfigurationCompat.getLocales(context.getResources().getConfiguration()).get(0), "EEE, MMMdd h:mm"), date).toString();
            return dateEventStartString;
        } else {
            return "";
        }
    }

    public static String formatEventStartShortDate(Context context, Date date) {
        if (date != null) {
            return DateFormat.format(DateFormat.getBestDateTimePattern(ConfigurationCompat.getLocales(context.getResources().getConfiguration()).get(0), "EEE, MMMdd"), date).toString();
        } else {
            return "";
        }
    }

    public static String formatEventStartShortDateTime(Context context, Date date) {
        if (date != null) {
            return DateFormat.format(DateFormat.getBestDateTimePattern(ConfigurationCompat.getLocales(context.getResources().getConfiguration()).get(0), "EEE, MMMdd h:mm"), date).toString();
        } else {
            return "";
        }
    }

    public static String formatMediumDate(Context context, Date date) {
        if (date != null) {
            java.text.DateFormat formatter = android.text.format.DateFormat.getMediumDateFormat(context);
            return formatter.format(date);
        } else {
            return "";
        }
    }

    public static String formatMediumDateTime(Context context, Date date) {
        if (date != null) {
            return DateFormat.format(DateFormat.getBestDateTimePattern(ConfigurationCompat.getLocales(context.getResources().getConfiguration()).get(0), "MMMddyyyy h:mm"), date).toString();
        } else {
            return "";
        }
    }

    public static String formatMonthDay(Context context, Date date) {
        if (date != null) {
            // "MMMM" asks for the full month name, and "d" asks for a day without padding.
            return DateFormat.format(DateFormat.getBestDateTimePattern(ConfigurationCompat.getLocales(context.getResources().getConfiguration()).get(0), "MMMM d"), date).toString();
        } else {
            return "";
        }
    }

    /**
     * Picks the largest unit whose next threshold is not yet reached, then truncates. 90 minutes
     * is 5,400,000 ms, which is under a day, so 5,400,000 / 3,600,000 gives "1hr". Ten days gives
     * "1w", and 45 days gives "1mo".
     */
    public static String formatRelativeDateTime(Context context, Date date) {
        StringBuilder ret = new StringBuilder();
        // This is the time elapsed since date. A future date gives a negative value, which falls
        // in the minutes branch: five minutes ahead prints "-5m".
        long current = System.currentTimeMillis() - (date).getTime();
        if (current < HOUR_IN_MILLIS) {
            ret.append(String.format("%dm", current / MINUTE_IN_MILLIS));
        } else if (current < DAY_IN_MILLIS) {
            ret.append(String.format("%dhr", current / HOUR_IN_MILLIS));
        } else if (current < WEEK_IN_MILLIS) {
            ret.append(String.format("%dd", current / DAY_IN_MILLIS));
        } else if (current < MONTH_IN_MILLIS) {
            ret.append(String.format("%dw", current / WEEK_IN_MILLIS));
        } else {
            ret.append(String.format("%dmo", current / MONTH_IN_MILLIS));
        }
        return ret.toString();
    }

    public static String formatShortDate(Context context, Date date) {
        if (date != null) {
            return DateFormat.format(DateFormat.getBestDateTimePattern(ConfigurationCompat.getLocales(context.getResources().getConfiguration()).get(0), "MM/dd/yy"), date).toString();
        } else {
            return "";
        }
    }

    public static String formatShortDateTime(Context context, Date date) {
        if (date != null) {
            return DateFormat.format(DateFormat.getBestDateTimePattern(ConfigurationCompat.getLocales(context.getResources().getConfiguration()).get(0), "MMMdd hh:mm"), date).toString();
        } else {
            return "";
        }
    }

    public static String formatShortTime(Context context, Date date) {
        if (date != null) {
            return DateFormat.format(DateFormat.getBestDateTimePattern(ConfigurationCompat.getLocales(context.getResources().getConfiguration()).get(0), "h:mm"), date).toString();
        } else {
            return "";
        }
    }

    /**
     * Returns midnight at the start of the date's local day in the system zone, in epoch seconds,
     * with the time of day dropped. If that midnight does not exist in the zone, atZone moves it
     * forward past the gap.
     */
    public static long getDatePartInSeconds(Date date) {
        return Instant.ofEpochMilli(date.getTime())
                .atZone(ZoneId.systemDefault())
                .toLocalDate()
                .atStartOfDay()
                .atZone(ZoneId.systemDefault())
                .toInstant()
                .getEpochSecond();
    }

    /**
     * Returns the start of the following local day. Subtracting getDatePartInSeconds usually gives
     * 86,400, but gives 82,800 or 90,000 across a daylight-saving change.
     */
    public static long getNextDayPartInSeconds(Date date) {
        return Instant.ofEpochMilli(date.getTime())
                .atZone(ZoneId.systemDefault())
                .toLocalDate()
                .plusDays(1).atStartOfDay()
                .atZone(ZoneId.systemDefault())
                .toInstant()
                .getEpochSecond();
    }
}
