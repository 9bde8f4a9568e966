/*
 * Type the fragment component is cast to before ProfileFragment is injected.
 */
package app.garvedex.ui.profile;

public interface ProfileFragment_GeneratedInjector {
}
