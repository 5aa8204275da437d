/*
 * Finds the element just before or just after a given element in an array. Matching uses
 * ObjectUtils.isEquals and stops at the first equal entry. The generic versions return the default
 * for a null or empty array or an absent element. At either end they wrap around when circular is
 * true and return the default otherwise. The long and int versions reject empty arrays, box the
 * array through ObjectUtils and delegate to the generic versions.
 */
package com.pelrora.property;

public class ArrayUtils {

    public static <V> boolean isEmpty(V[] source) {
        return source == null || source.length == 0;
    }

    public static <V> V getLast(V[] source, V curElement, V defaultElement, boolean circular) {
        if(isEmpty(source)) return defaultElement;
        // r stays -1 unless a match is found, and -1 is the not-found signal checked below.
        int r = -1;
        for(int i = 0; i < source.length; i++) {
            if(ObjectUtils.isEquals(curElement, source[i])) {
                r = i;
                break;
            }
        }
        if(r == -1) return defaultElement;
        // For {a, b, c} with current a, circular gives c and non-circular gives the default.
        if(r == 0) return circular ? source[source.length - 1] : defaultElement;
        return source[r - 1];
    }

    public static <V> V getNext(V[] source, V curElement, V defaultElement, boolean circular) {
        if(isEmpty(source)) return defaultElement;
        int r = -1;
        for(int i = 0; i < source.length; i++) {
            if(ObjectUtils.isEquals(curElement, source[i])) {
                r = i;
                break;
            }
        }
        if(r == -1) return defaultElement;
        // For {a, b, c} with current c, circular gives a and non-circular gives the default.
        if(r == source.length - 1) return circular ? source[0] : defaultElement;
        return source[r + 1];
    }

    public static <V> V getLast(V[] source, V curElement, boolean circular) {
        // These overloads use null as the default.
        return getLast(source, curElement, null, circular);
    }

    public static <V> V getNext(V[] source, V curElement, boolean circular) {
        return getNext(source, curElement, null, circular);
    }

    public static long getLast(long[] source, long curElement, long defaultElement, boolean circular) {
        // A null array throws NullPointerException here because length is read before any check.
        if(source.length == 0) throw new IllegalArgumentException("The length of source array must be greater than 0.");
        // The boxed result is unboxed on return.
        return getLast(ObjectUtils.transformLongArray(source), curElement, defaultElement, circular);
    }

    public static long getNext(long[] source, long curElement, long defaultElement, boolean circular) {
        if(source.length == 0) throw new IllegalArgumentException("The length of source array must be greater than 0.");
        return getNext(ObjectUtils.transformLongArray(source), curElement, defaultElement, circular);
    }

    public static int getLast(int[] source, int curElement, int defaultElement, boolean circular) {
        if(source.length == 0) throw new IllegalArgumentException("The length of source array must be greater than 0.");
        return getLast(ObjectUtils.transformIntArray(source), curElement, defaultElement, circular);
    }

    public static int getNext(int[] source, int curElement, int defaultElement, boolean circular) {
        if(source.length == 0) throw new IllegalArgumentException("The length of source array must be greater than 0.");
        return getNext(ObjectUtils.transformIntArray(source), curElement, defaultElement, circular);
    }
}
