/*
 * Outcome of an account deletion: done, needs recent authentication, or failed.
 */
package app.garvedex.core.shared.util

enum class AccountDeletionResult { SUCCESS, REQUIRES_RECENT_AUTH, ERROR }
