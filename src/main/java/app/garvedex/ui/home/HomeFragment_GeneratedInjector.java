package app.garvedex.ui.home;

/**
 * Declares no methods. Hilt_HomeFragment.inject() casts the component to this type, so the
 * component must implement it.
 */
public interface HomeFragment_GeneratedInjector {
}
