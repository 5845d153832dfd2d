package app.net.request;

/**
 * The older HTTP stack type. a_2 implements it, so BasicNetwork can hold its stack under this type
 * as well.
 */
public interface g_2 {
}
