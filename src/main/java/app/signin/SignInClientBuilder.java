/*
 * Builds the sign-in API client by casting the options to SignInOptions and then constructing a
 * SignInClientImpl. The implementation's options are derived from the config by
 * SignInClientImpl.buildOptions, not from the passed object.
 */
package app.signin;

import android.content.Context;
import android.os.Looper;

import api.ApiSpec;
import api.ClientCallbacks;
import common.ClientConfig;
import signinimpl.SignInClientImpl;

final class SignInClientBuilder extends ApiSpec.ClientBuilder {
    @Override
    public final ApiSpec.Client buildClient(Context context, Looper looper, ClientConfig config, Object options, ClientCallbacks.ConnectionListener connectionListener, ClientCallbacks.FailureListener failureListener) {
        // The cast throws ClassCastException when options is a non-null object of another type; a
        // null options passes.
        SignInOptions signInOptions = (SignInOptions) options;
        return new SignInClientImpl(context, looper, true, config, SignInClientImpl.buildOptions(config), connectionListener, failureListener);
    }
}
