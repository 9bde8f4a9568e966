/*
 * Declares the server repository's startup hook and its four loading states.
 */
package app.garvedex.core.data.server

interface IServerRepository {
    fun preInitialize()

    enum class State { INITIAL, LOADING, READY, ERROR }
}
