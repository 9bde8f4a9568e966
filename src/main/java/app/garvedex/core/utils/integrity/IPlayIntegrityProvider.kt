/*
 * Suspending request for an integrity token, returned as a string.
 */
package app.garvedex.core.utils.integrity

interface IPlayIntegrityProvider {
    suspend fun requestIntegrityToken(): String
}
