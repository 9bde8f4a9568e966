/*
 * Defines an internal lambda that ignores its String argument and always returns null.
 */
package app.garvedex.core.shared.repository

internal val onCreateProfileCallback = { _: String -> null }
