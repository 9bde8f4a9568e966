package app.garvedex.feature.auth.util

class FailedToSignInWithCredentialsException(url: String, cause: Exception) : Exception(url, cause)

class FailedToLinkAccountWithCredentialsException(url: String, cause: Exception) : Exception(url, cause)
