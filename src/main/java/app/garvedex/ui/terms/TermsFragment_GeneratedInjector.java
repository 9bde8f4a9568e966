/*
 * Empty type; Hilt_TermsFragment.inject casts the generated component to it first.
 */
package app.garvedex.ui.terms;

public interface TermsFragment_GeneratedInjector {
}
