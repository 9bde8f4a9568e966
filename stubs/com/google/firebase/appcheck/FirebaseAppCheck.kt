// Stand-in for Firebase App Check (com.google.firebase:firebase-appcheck, not served here): a
// provider factory is installed, and tokens come from the installed provider. Tokens are of kind
// "app-check" with the app's package name as subject, signed as standin.StandInJwt describes, so
// the backend stand-in can verify them.
package com.google.firebase.appcheck

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseException

interface AppCheckProviderFactory {
    fun create(app: FirebaseApp): AppCheckProvider
}

interface AppCheckProvider {
    fun getToken(): Task<AppCheckTokenResult>
}

class AppCheckTokenResult(val token: String)

class FirebaseAppCheck private constructor(private val app: FirebaseApp) {
    private var provider: AppCheckProvider? = null

    fun installAppCheckProviderFactory(factory: AppCheckProviderFactory) {
        provider = factory.create(app)
    }

    fun getAppCheckToken(forceRefresh: Boolean): Task<AppCheckTokenResult> =
        provider?.getToken() ?: Tasks.forException(FirebaseException("No AppCheckProvider installed."))

    companion object {
        private var instance: FirebaseAppCheck? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): FirebaseAppCheck {
            val app = FirebaseApp.getInstance()
            return instance?.takeIf { it.app === app } ?: FirebaseAppCheck(app).also { instance = it }
        }
    }
}
