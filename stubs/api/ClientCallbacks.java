// Stand-in for the sign-in service's client callbacks; the real service is not available here.
package api;

public final class ClientCallbacks {
    private ClientCallbacks() {
    }

    /** Told when a client connects. */
    public interface ConnectionListener {
    }

    /** Told when a client fails to connect. */
    public interface FailureListener {
    }
}
