package com.vallenor.library.util;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses ISO 8601 / RFC 3339 dates as the feeds write them:
 * <ul>
 * <li>"2024-01-02T03:04:05Z", "2024-01-02T03:04:05+02:00", "2024-01-02T03:04:05-0500";</li>
 * <li>any number of second fractions: "2024-01-02T03:04:05.123456Z" (kept to the millisecond);</li>
 * <li>seconds may be left out: "2024-01-02T03:04Z"; a space may replace the "T";</li>
 * <li>without a zone the time is read in the device's zone; a date alone ("2024-01-02") is that
 * day's local midnight.</li>
 * </ul>
 * Null or blank text gives null; anything else that does not match throws ParseException.
 */
public class ISO8601DateParser {

    private static final Pattern ISO8601 = Pattern.compile(
            "(\\d{4})-(\\d{2})-(\\d{2})" +
                    "(?:[Tt ](\\d{2}):(\\d{2})(?::(\\d{2})(?:[.,](\\d+))?)?" +
                    "\\s*(Z|z|[+-]\\d{2}(?::?\\d{2})?)?)?");

    private ISO8601DateParser() {
    }

    public static Date parse(String input) throws ParseException {
        if (StringUtils.isBlank(input)) {
            return null;
        }
        final String text = input.trim();
        final Matcher m = ISO8601.matcher(text);
        if (!m.matches()) {
            throw new ParseException("Unparseable ISO 8601 date: \"" + input + "\"", 0);
        }

        final int year = Integer.parseInt(m.group(1));
        final int month = Integer.parseInt(m.group(2));
        final int day = Integer.parseInt(m.group(3));
        final int hour = m.group(4) != null ? Integer.parseInt(m.group(4)) : 0;
        final int minute = m.group(5) != null ? Integer.parseInt(m.group(5)) : 0;
        final int second = m.group(6) != null ? Integer.parseInt(m.group(6)) : 0;
        int millis = 0;
        if (m.group(7) != null) {
            // Only the first three digits count: ".5" is 500 ms and ".123456" is 123 ms.
            String fraction = (m.group(7) + "00").substring(0, 3);
            millis = Integer.parseInt(fraction);
        }

        if (month < 1 || month > 12 || day < 1 || day > 31 || hour > 24 || minute > 59 || second > 60) {
            throw new ParseException("Invalid ISO 8601 date: \"" + input + "\"", 0);
        }

        final TimeZone zone = getZone(m.group(8));
        final Calendar calendar = new GregorianCalendar(zone);
        calendar.setLenient(true);
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute, second);
        calendar.set(Calendar.MILLISECOND, millis);
        return calendar.getTime();
    }

    private static TimeZone getZone(String designator) {
        if (designator == null) {
            return TimeZone.getDefault();
        }
        if ("Z".equalsIgnoreCase(designator)) {
            return TimeZone.getTimeZone("UTC");
        }
        final String sign = designator.substring(0, 1);
        final String digits = designator.substring(1).replace(":", "");
        final String hours = digits.substring(0, 2);
        final String minutes = digits.length() >= 4 ? digits.substring(2, 4) : "00";
        return TimeZone.getTimeZone("GMT" + sign + hours + ":" + minutes);
    }
}
