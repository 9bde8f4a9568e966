// Stand-in for Firebase Auth's credential, provider and result types and the exceptions the app
// catches (firebase-auth, not served here); see FirebaseAuth.kt.
package com.google.firebase.auth

import com.google.firebase.Firebase
import com.google.firebase.FirebaseException

class AuthCredential internal constructor(val provider: String, internal val idToken: String?)

object GoogleAuthProvider {
    @JvmStatic
    fun getCredential(idToken: String?, accessToken: String?): AuthCredential = AuthCredential("google.com", idToken)
}

class OAuthProvider private constructor(val providerId: String) {
    /** Scopes and custom parameters shape the provider's web page, which the stand-in does not show. */
    class Builder internal constructor(private val providerId: String) {
        fun setScopes(scopes: List<String>): Builder = this
        fun addCustomParameter(key: String, value: String): Builder = this
        fun build() = OAuthProvider(providerId)
    }

    companion object {
        @JvmStatic
        fun newBuilder(providerId: String, auth: FirebaseAuth) = Builder(providerId)
    }
}

class AuthResult internal constructor(val user: FirebaseUser?, val credential: AuthCredential?)

class GetTokenResult internal constructor(val token: String?)

open class FirebaseAuthException(errorCode: String, message: String) : FirebaseException(message)
class FirebaseAuthInvalidCredentialsException(errorCode: String, message: String) : FirebaseAuthException(errorCode, message)
class FirebaseAuthUserCollisionException(errorCode: String, message: String) : FirebaseAuthException(errorCode, message)
class FirebaseAuthRecentLoginRequiredException(errorCode: String, message: String) : FirebaseAuthException(errorCode, message)
class FirebaseAuthWebException(errorCode: String, message: String) : FirebaseAuthException(errorCode, message)

val Firebase.auth: FirebaseAuth
    get() = FirebaseAuth.getInstance()
