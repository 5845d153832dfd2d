/*
 * Sign-in API client contract that adds disconnect and listener registration to ApiSpec.Client.
 */
package app.signin;

import api.ApiSpec;
import signinimpl.SignInListener;

public interface SignInClient extends ApiSpec.Client {
    void disconnect();

    void addListener(SignInListener listener);
}
