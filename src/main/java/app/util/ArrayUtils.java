/*
 * Membership tests over arrays that treat a null array as empty and return false for it.
 * containsInt compares with ==; containsItem uses ObjectsCompat.equals, so a null element matches
 * a null x.
 */
package app.util;

import androidx.core.util.ObjectsCompat;

/**
 * Some additional array-based operations.
 */
public final class ArrayUtils {
    public static boolean containsInt(int[] a, int x) {
        if (a == null)
            return false;

        for (int v : a) {
            if (v == x) {
                return true;
            }
        }
        return false;
    }
    public static <T> boolean containsItem(T[] a, T x) {
        int len = a != null ? a.length : 0;
        for (int i = 0; i < len; ++i) {
            if (ObjectsCompat.equals(a[i], x))
                return i >= 0;
        }
        return false;
    }
}
