package app.util;

/**
 * Source of a shared instance; DefaultInstanceSource is the one the app uses.
 */
public interface InstanceSource {
}
