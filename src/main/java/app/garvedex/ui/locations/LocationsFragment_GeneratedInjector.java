/*
 * Method-free type; Hilt_LocationsFragment.inject casts the fragment component to it.
 */
package app.garvedex.ui.locations;

public interface LocationsFragment_GeneratedInjector {
}
