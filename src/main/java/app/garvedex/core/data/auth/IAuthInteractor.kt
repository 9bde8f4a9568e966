/*
 * Declares the auth interactor's startup hook and its three auth states.
 */
package app.garvedex.core.data.auth

interface IAuthInteractor {
    fun preInitialize()

    enum class State { INITIAL, HAS_ANONYMOUS_AUTH, HAS_SOCIALS_AUTH }
}
