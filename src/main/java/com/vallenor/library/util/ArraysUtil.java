package com.vallenor.library.util;

import java.util.Arrays;

/**
 * Array helpers.
 */
public class ArraysUtil {

    private ArraysUtil() {
    }

    public interface Filter<T> {
        boolean accept(T item);
    }

    /**
     * A new array of the same component type with the accepted elements, in their original order.
     * For example {"a", "", "b"} filtered with StringUtils::isNotBlank gives {"a", "b"}.
     */
    public static <T> T[] filter(T[] array, Filter<? super T> filter) {
        final T[] result = Arrays.copyOf(array, array.length);
        int count = 0;
        for (T item : array) {
            if (filter.accept(item)) {
                result[count++] = item;
            }
        }
        return Arrays.copyOf(result, count);
    }
}
