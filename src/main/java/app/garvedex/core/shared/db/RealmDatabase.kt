/*
 * Opens a Firebase Realtime Database at the provider's URL on first access and exposes its root
 * reference. The instance is created once, under synchronization, with disk persistence turned on.
 */
package app.garvedex.core.shared.db

import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase

class RealmDatabase(
    val urlProvider: DbUrlProvider,
) {

    @Suppress("UNUSED")
    private var initForUnusedInvalidation = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        FirebaseDatabase.getInstance()
    }

    val serversRef: DatabaseReference
        get() = primaryServersDb.value.reference

    private val primaryServersDb = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        FirebaseDatabase.getInstance(urlProvider.url).apply {
            // Firebase requires persistence to be set before any other use of the instance, so it
            // is applied during creation.
            setPersistenceEnabled(true)
        }
    }
}
