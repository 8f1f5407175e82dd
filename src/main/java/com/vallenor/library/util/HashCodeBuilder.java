package com.vallenor.library.util;

import java.util.Arrays;

/**
 * Builds a hash code from a chain of values: each append multiplies the running total by the
 * multiplier and adds the value's hash. The same values in the same order always give the same
 * code.
 */
public class HashCodeBuilder {

    private final int multiplier;
    private int total;

    /**
     * Both numbers should be odd; 17 and 37 are the usual choice.
     */
    public HashCodeBuilder(int initialValue, int multiplier) {
        if (initialValue % 2 == 0) {
            throw new IllegalArgumentException("HashCodeBuilder requires an odd initial value");
        }
        if (multiplier % 2 == 0) {
            throw new IllegalArgumentException("HashCodeBuilder requires an odd multiplier");
        }
        this.total = initialValue;
        this.multiplier = multiplier;
    }

    /**
     * A null adds 0; arrays are hashed by content.
     */
    public HashCodeBuilder append(Object object) {
        if (object == null) {
            total = total * multiplier;
        } else if (object instanceof Object[]) {
            total = total * multiplier + Arrays.deepHashCode((Object[]) object);
        } else if (object instanceof int[]) {
            total = total * multiplier + Arrays.hashCode((int[]) object);
        } else if (object instanceof long[]) {
            total = total * multiplier + Arrays.hashCode((long[]) object);
        } else if (object instanceof float[]) {
            total = total * multiplier + Arrays.hashCode((float[]) object);
        } else if (object instanceof double[]) {
            total = total * multiplier + Arrays.hashCode((double[]) object);
        } else if (object instanceof boolean[]) {
            total = total * multiplier + Arrays.hashCode((boolean[]) object);
        } else if (object instanceof byte[]) {
            total = total * multiplier + Arrays.hashCode((byte[]) object);
        } else if (object instanceof char[]) {
            total = total * multiplier + Arrays.hashCode((char[]) object);
        } else if (object instanceof short[]) {
            total = total * multiplier + Arrays.hashCode((short[]) object);
        } else {
            total = total * multiplier + object.hashCode();
        }
        return this;
    }

    /**
     * true adds 0 and false adds 1.
     */
    public HashCodeBuilder append(boolean value) {
        total = total * multiplier + (value ? 0 : 1);
        return this;
    }

    public HashCodeBuilder append(int value) {
        total = total * multiplier + value;
        return this;
    }

    public HashCodeBuilder append(long value) {
        total = total * multiplier + (int) (value ^ (value >> 32));
        return this;
    }

    public HashCodeBuilder append(float value) {
        total = total * multiplier + Float.floatToIntBits(value);
        return this;
    }

    public HashCodeBuilder append(double value) {
        return append(Double.doubleToLongBits(value));
    }

    public int toHashCode() {
        return total;
    }

    @Override
    public int hashCode() {
        return toHashCode();
    }
}
