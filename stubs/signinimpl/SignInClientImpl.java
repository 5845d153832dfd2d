// Stand-in for the sign-in service's client: it only holds its listeners and connects nowhere.
package signinimpl;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import api.ClientCallbacks;
import app.signin.SignInClient;
import common.ClientConfig;

/**
 * Stores listeners until disconnect clears them; ignores constructor arguments; buildOptions gives
 * an empty Bundle.
 */
public class SignInClientImpl implements SignInClient {
    private final List<SignInListener> listeners = new ArrayList<>();

    public SignInClientImpl(Context context, Looper looper, boolean requiresSignIn, ClientConfig config, Bundle options,
            ClientCallbacks.ConnectionListener connectionListener, ClientCallbacks.FailureListener failureListener) {
    }

    public static Bundle buildOptions(ClientConfig config) {
        return new Bundle();
    }

    @Override
    public void disconnect() {
        listeners.clear();
    }

    @Override
    public void addListener(SignInListener listener) {
        listeners.add(listener);
    }
}
