// Stand-in for the sign-in service's API description (client, builder, options); the real
// service is not available here.
package api;

import android.content.Context;
import android.os.Looper;

import common.ClientConfig;

public final class ApiSpec {
    private ApiSpec() {
    }

    /** A connected API client. */
    public interface Client {
    }

    /** Options an API is built with. */
    public interface Options {
    }

    /** Builds the client of one API. */
    public abstract static class ClientBuilder {
        public abstract Client buildClient(Context context, Looper looper, ClientConfig config, Object options,
                ClientCallbacks.ConnectionListener connectionListener, ClientCallbacks.FailureListener failureListener);
    }
}
