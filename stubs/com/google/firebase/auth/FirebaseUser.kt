// Stand-in for Firebase Auth's FirebaseUser (firebase-auth, not served here); see FirebaseAuth.kt.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.json.JSONObject
import standin.StandInJwt

class FirebaseUser internal constructor(private val auth: FirebaseAuth, internal val record: JSONObject) {
    val uid: String get() = record.getString("uid")
    val email: String? get() = record.optString("email").ifEmpty { null }
    val isAnonymous: Boolean get() = record.optString("provider") == "anonymous"

    /** A fresh ID token (kind "firebase-id", subject the uid) signed as standin.StandInJwt describes. */
    fun getIdToken(forceRefresh: Boolean): Task<GetTokenResult> {
        // forceRefresh is ignored, so every call signs a new token; the real client returns its
        // cached token unless it is near expiry or a refresh is forced.
        if (auth.currentUser?.uid != uid) {
            return Tasks.forException(FirebaseAuthException("ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier."))
        }
        val claims = mapOf("email" to email, "sign_in_provider" to record.optString("provider"))
        return Tasks.forResult(GetTokenResult(StandInJwt.sign("firebase-id", uid, claims)))
    }

    fun linkWithCredential(credential: AuthCredential): Task<AuthResult> = auth.link(this, credential)

    fun delete(): Task<Void> = auth.delete(this)

    override fun toString() = "FirebaseUser(uid=$uid, isAnonymous=$isAnonymous)"
}
