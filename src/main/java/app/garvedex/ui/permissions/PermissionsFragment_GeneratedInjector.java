/*
 * Empty interface; Hilt_PermissionsFragment.inject casts the fragment component to it.
 */
package app.garvedex.ui.permissions;

public interface PermissionsFragment_GeneratedInjector {
}
