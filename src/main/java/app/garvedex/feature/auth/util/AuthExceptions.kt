/*
 * Exceptions wrapping the cause of a failed credential sign-in or account link.
 */
package app.garvedex.feature.auth.util

class FailedToSignInWithCredentialsException(message: String, cause: Exception) : Exception(message, cause)

class FailedToLinkAccountWithCredentialsException(message: String, cause: Exception) : Exception(message, cause)
