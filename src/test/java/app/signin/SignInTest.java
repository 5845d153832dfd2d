/*
 * Checks two sign-in pieces under Robolectric. An options object built from arbitrary arguments
 * must equal SignInOptions.DEFAULT and hash the same. SignInClientBuilder must turn the default
 * options into a SignInClient and throw ClassCastException when its options argument is a String.
 * StubClientBuilder must throw a NullPointerException when every argument after the config is
 * null.
 */
package app.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import common.ClientConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Test
    public void everySignInOptionsEqualsTheDefault() {
        // These values are arbitrary, and the test still expects equality with DEFAULT, so equals
        // and hashCode must not depend on any of them.
        SignInOptions other = new SignInOptions(true, true, "account", true, "client", "server", true, 1L, 2L, null);

        assertEquals(SignInOptions.DEFAULT, other);
        assertEquals(SignInOptions.DEFAULT.hashCode(), other.hashCode());
        // A String must not compare equal, so equals has to check the other object's type rather
        // than accept anything.
        assertNotEquals(SignInOptions.DEFAULT, "options");
    }

    @Test
    public void buildClientReturnsASignInClientAndTheStubBuilderNone() {
        Context context = RuntimeEnvironment.getApplication();
        Looper looper = Looper.getMainLooper();
        ClientConfig config = new ClientConfig();

        assertTrue(new SignInClientBuilder().buildClient(context, looper, config, SignInOptions.DEFAULT, null, null)
                instanceof SignInClient);
        // A String in the options position reaches a cast inside buildClient, which is why a
        // ClassCastException is expected rather than a null or a stub client.
        assertThrows(ClassCastException.class,
                () -> new SignInClientBuilder().buildClient(context, looper, config, "options", null, null));
        assertThrows(NullPointerException.class,
                () -> new StubClientBuilder().buildClient(context, looper, config, null, null, null));
    }
}
