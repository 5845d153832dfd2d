// Stand-in for the sign-in service's client configuration; the real service is not available here.
package common;

public class ClientConfig {
}
