package app.signin;

/**
 * Marks the full constructor of SignInOptions; no instance is ever needed.
 */
final class ConstructorMarker {
    private ConstructorMarker() {
    }
}
