/*
 * Null-tolerant equality test, plus conversion of primitive long and int arrays into boxed arrays
 * of the same length, element by element.
 */
package com.pelrora.property;

public class ObjectUtils {

    /**
     * 两个对象是否相等（都为 null 也算相等）
     */
    public static <V> boolean isEquals(V actual, V expected) {
        // The reference check also covers both values being null; a null actual with a non-null
        // expected gives false.
        return actual == expected || (actual != null && actual.equals(expected));
    }

    public static Long[] transformLongArray(long[] source) {
        Long[] destination = new Long[source.length];
        for (int i = 0; i < source.length; i++) {
            destination[i] = source[i];
        }
        return destination;
    }

    public static Integer[] transformIntArray(int[] source) {
        Integer[] destination = new Integer[source.length];
        for (int i = 0; i < source.length; i++) {
            destination[i] = source[i];
        }
        return destination;
    }
}
