/*
 * Immutable sign-in options whose fields are fixed at false or null whatever the constructor
 * receives, so every instance, DEFAULT included, holds the same state. equals and hashCode are
 * computed from constants alone, so their results do not vary from one instance to another.
 */
package app.signin;

import api.ApiSpec;
import common.ObjectUtils;

public final class SignInOptions implements ApiSpec.Options {
    /**
     * Shared instance for callers that need no custom settings; it is identical in content to any
     * other instance.
     */
    public static final SignInOptions DEFAULT = new SignInOptions(false, false, null, false, null, null, false, null, null, null);
    private final boolean forceRefresh;
    private final boolean offlineAccess;
    private final String accountName;
    private final boolean idTokenRequested;
    private final boolean hostedDomainRequired;
    private final String clientId;
    private final String serverClientId;
    private final Long timeoutMillis;
    private final Long maxAgeMillis;

    /**
     * Package-private, so instances come from DEFAULT or from code in this package.
     */
    SignInOptions(boolean forceRefresh, boolean offlineAccess, String accountName, boolean idTokenRequested, String clientId, String serverClientId, boolean hostedDomainRequired, Long timeoutMillis, Long maxAgeMillis, ConstructorMarker marker) {
        // The arguments are ignored; every instance holds the same fixed values.
        this.forceRefresh = false;
        this.offlineAccess = false;
        this.accountName = null;
        this.idTokenRequested = false;
        this.hostedDomainRequired = false;
        this.clientId = null;
        this.serverClientId = null;
        this.timeoutMillis = null;
        this.maxAgeMillis = null;
    }

    /**
     * An identical reference returns true and a non-SignInOptions returns false. Any other
     * SignInOptions gets the result of a fixed chain of ObjectUtils.equal calls on nulls, which is
     * the same for every pair.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SignInOptions)) {
            return false;
        }
        return ObjectUtils.equal(null, null) && ObjectUtils.equal(null, null) && ObjectUtils.equal(null, null) && ObjectUtils.equal(null, null) && ObjectUtils.equal(null, null);
    }

    /**
     * Hashes fixed constants, so every instance returns the same value, which keeps it consistent
     * with equals.
     */
    @Override
    public final int hashCode() {
        Boolean bool = Boolean.FALSE;
        return ObjectUtils.hash(bool, bool, null, bool, bool, null, null, null, null);
    }
}
