/*
 * Client builder whose buildClient casts the options to ClientSettings and then throws a
 * NullPointerException, so it returns no client. A non-ClientSettings options object fails
 * earlier, at the cast.
 */
package app.signin;

import android.content.Context;
import android.os.Looper;

import api.ApiSpec;
import api.ClientCallbacks;
import common.ClientConfig;

final class StubClientBuilder extends ApiSpec.ClientBuilder {
    @Override
    public final ApiSpec.Client buildClient(Context context, Looper looper, ClientConfig config, Object options, ClientCallbacks.ConnectionListener connectionListener, ClientCallbacks.FailureListener failureListener) {
        ClientSettings clientSettings = (ClientSettings) options;
        throw null;
    }
}
