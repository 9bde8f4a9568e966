/*
 * Empty interface; Hilt_PaywallFragment.inject casts the fragment component to it.
 */
package app.garvedex.ui.paywall;

public interface PaywallFragment_GeneratedInjector {
}
