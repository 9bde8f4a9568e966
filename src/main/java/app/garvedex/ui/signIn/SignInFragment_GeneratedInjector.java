/*
 * Type the fragment component is cast to before SignInFragment is injected.
 */
package app.garvedex.ui.signIn;

public interface SignInFragment_GeneratedInjector {
}
