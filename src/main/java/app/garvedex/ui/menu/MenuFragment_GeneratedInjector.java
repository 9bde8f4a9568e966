/*
 * Empty interface; Hilt_MenuFragment.inject casts its fragment component to this type.
 */
package app.garvedex.ui.menu;

public interface MenuFragment_GeneratedInjector {
}
