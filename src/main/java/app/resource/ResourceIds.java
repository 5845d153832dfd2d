/*
 * Holds one int resource id, assigned once in a static initializer.
 */
package app.resource;

public final class ResourceIds {
    public static final int resId;
    static {
        resId = 2130969542;
    }
}
