/*
 * Carries either a successful value or the exception that ended an operation.
 */
package app.garvedex.core.utils

sealed interface CoreResult<out T> {
    data class Success<T>(val value: T) : CoreResult<T>
    data class Error(val exception: Exception) : CoreResult<Nothing>
}
