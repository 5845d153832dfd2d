// Stand-in for the sign-in service's listener type; the real service is not available here.
package signinimpl;

public interface SignInListener {
}
