package app.garvedex.core.utils.impl

import kotlinx.coroutines.flow.MutableStateFlow

interface TokenProvider {
    /**
     * The Firebase ID token of the signed-in user, null before sign-in.
     */
    val token: MutableStateFlow<String?>

    suspend fun getAppCheckToken(): String
}
