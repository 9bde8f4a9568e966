// Stand-in for Firebase Auth (com.google.firebase:firebase-auth, not served here): anonymous and
// linked users, sign-in and linking with Google ID token and apple.com credentials, ID tokens,
// delete, sign out and auth-state listeners. The accounts and the session are kept on the device
// in SharedPreferences; tokens are signed as standin.StandInJwt describes. The apple.com web
// sign-in answers with the device's first account of type "apple.com" (AccountManager), and is
// cancelled when there is none.
package com.google.firebase.auth

import android.accounts.AccountManager
import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import java.util.UUID
import org.json.JSONObject
import standin.StandInJwt

class FirebaseAuth private constructor(private val app: FirebaseApp) {

    fun interface AuthStateListener {
        fun onAuthStateChanged(auth: FirebaseAuth)
    }

    private val prefs by lazy { app.applicationContext.getSharedPreferences("firebase_auth_stand_in", 0) }
    private val listeners = mutableListOf<AuthStateListener>()
    private val mainHandler = Handler(Looper.getMainLooper())

    val currentUser: FirebaseUser?
        get() = prefs.getString("current", null)?.let { FirebaseUser(this, JSONObject(it)) }

    fun addAuthStateListener(listener: AuthStateListener) {
        synchronized(listeners) { listeners.add(listener) }
        mainHandler.post { listener.onAuthStateChanged(this) }
    }

    fun removeAuthStateListener(listener: AuthStateListener) {
        synchronized(listeners) { listeners.remove(listener) }
    }

    fun signOut() = setCurrent(null)

    /** Reuses the current anonymous user; otherwise creates a new one. */
    fun signInAnonymously(): Task<AuthResult> {
        currentUser?.takeIf { it.isAnonymous }?.let { return Tasks.forResult(AuthResult(it, null)) }
        val user = JSONObject().put("uid", newUid()).put("provider", "anonymous").put("signedInAt", now())
        return Tasks.forResult(AuthResult(setCurrent(user), null))
    }

    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> {
        val identity = identityOf(credential) ?: return Tasks.forException(invalidCredential())
        val uid = accounts().optJSONObject(identity.key)?.optString("uid") ?: newUid()
        saveIdentity(identity, uid)
        val user = JSONObject().put("uid", uid).put("email", identity.email)
            .put("provider", credential.provider).put("signedInAt", now())
        return Tasks.forResult(AuthResult(setCurrent(user), credential))
    }

    fun startActivityForSignInWithProvider(activity: Activity, provider: OAuthProvider): Task<AuthResult> {
        val account = AccountManager.get(activity).getAccountsByType(provider.providerId).firstOrNull()
            ?: return Tasks.forException(
                FirebaseAuthWebException("ERROR_WEB_CONTEXT_CANCELED", "The web operation was canceled by the user.")
            )
        val idToken = StandInJwt.sign(provider.providerId, account.name, mapOf("email" to account.name))
        return signInWithCredential(AuthCredential(provider.providerId, idToken))
    }

    /**
     * Re-linking an identity this user already owns succeeds here, and so does a second identity
     * from the same provider; the real client rejects both with ERROR_PROVIDER_ALREADY_LINKED.
     */
    internal fun link(user: FirebaseUser, credential: AuthCredential): Task<AuthResult> {
        val identity = identityOf(credential) ?: return Tasks.forException(invalidCredential())
        val owner = accounts().optJSONObject(identity.key)?.optString("uid")
        if (owner != null && owner != user.uid) {
            return Tasks.forException(
                FirebaseAuthUserCollisionException(
                    "ERROR_CREDENTIAL_ALREADY_IN_USE",
                    "This credential is already associated with a different user account."
                )
            )
        }
        saveIdentity(identity, user.uid)
        val linked = JSONObject().put("uid", user.uid).put("email", user.email ?: identity.email)
            .put("provider", credential.provider).put("signedInAt", now())
        return Tasks.forResult(AuthResult(setCurrent(linked), credential))
    }

    /** Deleting a signed-in account needs a sign-in within the last five minutes. */
    internal fun delete(user: FirebaseUser): Task<Void> {
        if (!user.isAnonymous && now() - user.record.optLong("signedInAt") > 5 * 60 * 1000L) {
            return Tasks.forException(
                FirebaseAuthRecentLoginRequiredException(
                    "ERROR_REQUIRES_RECENT_LOGIN",
                    "This operation is sensitive and requires recent authentication. Log in again before retrying this request."
                )
            )
        }
        val all = accounts()
        all.keys().asSequence().toList().filter { all.getJSONObject(it).optString("uid") == user.uid }.forEach { all.remove(it) }
        prefs.edit().putString("accounts", all.toString()).apply()
        if (currentUser?.uid == user.uid) setCurrent(null)
        return Tasks.forResult(null)
    }

    private class Identity(val key: String, val email: String?)

    private fun identityOf(credential: AuthCredential): Identity? {
        val claims = StandInJwt.verify(credential.idToken, credential.provider) ?: return null
        return Identity(credential.provider + ":" + claims.getString("sub"), claims.optString("email").ifEmpty { null })
    }

    private fun accounts() = JSONObject(prefs.getString("accounts", "{}")!!)

    private fun saveIdentity(identity: Identity, uid: String) {
        val all = accounts().put(identity.key, JSONObject().put("uid", uid).put("email", identity.email))
        prefs.edit().putString("accounts", all.toString()).apply()
    }

    /**
     * Listeners are notified after a link too, while the real client calls AuthStateListener only
     * on registration, sign-in, sign-out or a change of user.
     */
    private fun setCurrent(record: JSONObject?): FirebaseUser? {
        prefs.edit().putString("current", record?.toString()).apply()
        val snapshot = synchronized(listeners) { listeners.toList() }
        mainHandler.post { snapshot.forEach { it.onAuthStateChanged(this) } }
        return record?.let { FirebaseUser(this, it) }
    }

    private fun invalidCredential() = FirebaseAuthInvalidCredentialsException(
        "ERROR_INVALID_CREDENTIAL", "The supplied auth credential is malformed or has expired."
    )

    private fun newUid() = UUID.randomUUID().toString().replace("-", "").take(28)

    private fun now() = System.currentTimeMillis()

    companion object {
        private var instance: FirebaseAuth? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): FirebaseAuth {
            val app = FirebaseApp.getInstance()
            return instance?.takeIf { it.app === app } ?: FirebaseAuth(app).also { instance = it }
        }
    }
}
