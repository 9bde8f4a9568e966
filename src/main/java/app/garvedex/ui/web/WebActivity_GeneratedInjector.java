/*
 * Empty marker; the listener casts WebActivity's generated component to this type.
 */
package app.garvedex.ui.web;

public interface WebActivity_GeneratedInjector {
}
