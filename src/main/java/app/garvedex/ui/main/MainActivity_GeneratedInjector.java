/*
 * Declares an empty interface with no methods, constants or state.
 */
package app.garvedex.ui.main;

public interface MainActivity_GeneratedInjector {
}
