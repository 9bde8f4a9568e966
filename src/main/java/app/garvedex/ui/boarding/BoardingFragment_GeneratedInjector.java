/*
 * Method-free type; Hilt_BoardingFragment.inject casts the fragment component to it.
 */
package app.garvedex.ui.boarding;

public interface BoardingFragment_GeneratedInjector {
}
