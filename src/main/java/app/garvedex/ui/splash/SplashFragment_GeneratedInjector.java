/*
 * Empty marker type that Hilt_SplashFragment.inject casts its generated component to.
 */
package app.garvedex.ui.splash;

public interface SplashFragment_GeneratedInjector {
}
