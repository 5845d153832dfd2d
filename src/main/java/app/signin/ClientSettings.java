package app.signin;

/**
 * Options type of the client that StubClientBuilder would build.
 */
final class ClientSettings {
}
