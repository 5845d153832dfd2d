/*
 * One eagerly created instance, returned by getInstance; the private constructor allows no others.
 */
package app.util;

public class DefaultInstanceSource implements InstanceSource {
    private static final DefaultInstanceSource instance = new DefaultInstanceSource();

    private DefaultInstanceSource() {
    }

    public static InstanceSource getInstance() {
        return instance;
    }

}
