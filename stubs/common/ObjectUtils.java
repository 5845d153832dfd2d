// Stand-in for the sign-in service's object helpers (null-safe equality and hashing).
package common;

import java.util.Arrays;
import java.util.Objects;

public final class ObjectUtils {
    private ObjectUtils() {
    }

    public static boolean equal(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static int hash(Object... values) {
        return Arrays.hashCode(values);
    }
}
