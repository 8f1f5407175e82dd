package com.vallenor.library.util;

import java.util.Iterator;

/**
 * Null-safe string checks and joins.
 */
public class StringUtils {

    private StringUtils() {
    }

    /**
     * True for null, "" and text made only of whitespace.
     */
    public static boolean isBlank(CharSequence cs) {
        if (cs == null) {
            return true;
        }
        final int length = cs.length();
        for (int i = 0; i < length; i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(CharSequence cs) {
        return !isBlank(cs);
    }

    /**
     * Two nulls are equal; null never equals a non-null value.
     */
    public static boolean equals(CharSequence cs1, CharSequence cs2) {
        if (cs1 == cs2) {
            return true;
        }
        if (cs1 == null || cs2 == null) {
            return false;
        }
        return cs1.toString().contentEquals(cs2);
    }

    /**
     * Every element in order, separated by separator; a null element adds an empty part, so
     * {"a", null, "b"} with "," gives "a,,b". A null array gives null.
     */
    public static String join(Object[] array, String separator) {
        if (array == null) {
            return null;
        }
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            if (i > 0 && separator != null) {
                sb.append(separator);
            }
            if (array[i] != null) {
                sb.append(array[i]);
            }
        }
        return sb.toString();
    }

    /**
     * Same rules as {@link #join(Object[], String)}, in the iteration order of the collection.
     */
    public static String join(Iterable<?> iterable, String separator) {
        if (iterable == null) {
            return null;
        }
        final StringBuilder sb = new StringBuilder();
        final Iterator<?> iterator = iterable.iterator();
        boolean first = true;
        while (iterator.hasNext()) {
            final Object item = iterator.next();
            if (!first && separator != null) {
                sb.append(separator);
            }
            first = false;
            if (item != null) {
                sb.append(item);
            }
        }
        return sb.toString();
    }

    /**
     * Joins the parts that are not blank, for names and similar: join(" ", "John", "") gives
     * "John", join(" ", "John", "Paul") gives "John Paul". No part gives "".
     */
    public static String join(String separator, String... parts) {
        final StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (String part : parts) {
                if (isNotBlank(part)) {
                    if (sb.length() > 0 && separator != null) {
                        sb.append(separator);
                    }
                    sb.append(part);
                }
            }
        }
        return sb.toString();
    }
}
