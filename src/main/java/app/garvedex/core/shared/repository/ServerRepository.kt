/*
 * Keeps a sorted list of servers and a load state, both held in flows that other code can observe.
 * The list comes from a Firebase Realtime Database listener, or from a fallback repository when
 * Firebase cancels the listener or stays short of READY after seven seconds. preInitialize ties
 * loading to connectivity: each reconnect asks for the list, and each loss marks the next request
 * as silent. A silent request re-registers the listener but leaves the state unchanged and starts
 * no fallback timer. The state, the pending fallback job and the silent flag are shared by
 * coroutines on one IO scope, and no request goes out until Firebase has a signed-in user.
 */
package app.garvedex.core.shared.repository

import app.garvedex.core.data.fallback.IFallbackRepository
import app.garvedex.core.data.server.IServerRepository
import app.garvedex.core.model.Server
import app.garvedex.core.shared.db.RealmDatabase
import app.garvedex.core.shared.flow.impl.ErrorTrackerImpl
import app.garvedex.core.utils.getLogger
import app.garvedex.core.utils.impl.FirebaseAuthSessionProvider
import com.google.firebase.Firebase
import com.google.firebase.auth.auth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.google.firebase.database.getValue
import com.plusmobileapps.konnectivity.Konnectivity
import dagger.Lazy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class ServerRepository(
    private val realmDatabase: RealmDatabase,
    private val tracker: ErrorTrackerImpl,
    private val connectivity: Lazy<Konnectivity>,
    private val fallbackRepository: Lazy<IFallbackRepository>,
    private val firebaseAuthSessionProvider: FirebaseAuthSessionProvider,
) : IServerRepository {

    private val logger = getLogger()

    /**
     * SupervisorJob keeps one failing child coroutine from cancelling the scope's other
     * coroutines.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Holds the single pending fallback attempt, so a new request can cancel the old one before
     * starting another.
     */
    @Volatile
    private var fallbackJob: Job? = null

    /**
     * Runs after every successful list from either source, including each later Firebase update.
     */
    var onServersListObtained: () -> Unit = { }

    /**
     * Runs when neither the database nor the fallback gave a list.
     */
    private var onServersListFailed: () -> Unit = { }

    fun setCallbackLambda(callback: () -> Unit) {
        onServersListObtained = callback
    }

    fun setErrorLambda(callback: () -> Unit) {
        onServersListFailed = callback
    }

    /**
     * Set when the network drops and cleared at the end of any request that gets past the auth
     * check.
     */
    @Volatile
    private var shouldHaveSilentUpdate = false
    val state = MutableStateFlow(IServerRepository.State.INITIAL)
    val availableServers = MutableStateFlow<List<Server>>(emptyList())
    /**
     * One shared instance, so that removeEventListener matches the listener that was registered.
     */
    private val listener = object : ValueEventListener {
        override fun onDataChange(snapshot: DataSnapshot) {
            scope.launch {
                // Children that do not map to a Server become null and are dropped.
                val results = snapshot.children.mapNotNull { it.getValue<Server>() }
                availableServers.value = results.sortedBy { it.id }
                state.value = IServerRepository.State.READY
                onServersListObtained.invoke()
            }
        }

        override fun onCancelled(error: DatabaseError) {
            launchFallbackIfNeeded()
        }
    }

    override fun preInitialize() {
        // Collects connectivity changes on the repository scope for its whole lifetime; each true
        // value triggers a request.
        connectivity.get().isConnectedState
            .onEach { isConnected ->
                if (isConnected) onNetworkConnected() else onNetworkLost()
            }
            .launchIn(scope)
    }

    private fun onNetworkConnected() {
        logger.i { "[onNetworkConnected] currentState = ${state.value}" }
        tryToRequestServersList()
    }

    private fun onNetworkLost() {
        logger.i { "[onNetworkLost]" }
        shouldHaveSilentUpdate = true
    }

    fun tryToRequestServersList() {
        // For example, if the state is READY and the flag is false, nothing loads; if the state is
        // ERROR, the list loads normally; if the flag is true, it loads silently whatever the
        // state.
        val shouldLoadSilently = shouldHaveSilentUpdate || (
                state.value != IServerRepository.State.READY &&
                        state.value != IServerRepository.State.LOADING
                )

        logger.i { "[tryToRequestServersList] shouldHaveSilentUpdate=$shouldHaveSilentUpdate state=${state.value}" }

        if (!shouldLoadSilently) return

        val firebaseUser = Firebase.auth.currentUser
        logger.i { "[tryToRequestServersList] firebaseUser=$firebaseUser uid=${firebaseUser?.uid}" }

        if (firebaseUser == null) {
            logger.i { "[tryToRequestServersList] Skip request: Firebase auth is not ready yet" }
            return
        }

        // A silent reload keeps the current state, so observers go on seeing READY and the old
        // list.
        if (!shouldHaveSilentUpdate) state.value = IServerRepository.State.LOADING

        // Removing the listener first stops repeated requests from stacking duplicate listeners.
        realmDatabase.serversRef.removeEventListener(listener)
        realmDatabase.serversRef.addValueEventListener(listener)

        if (!shouldHaveSilentUpdate) {
            fallbackJob?.cancel()
            // Use the fallback source if Firebase has not delivered the list in time
            fallbackJob = scope.launch {
                delay(7000L)
                if (state.value != IServerRepository.State.READY) {
                    tryFallback()
                }
            }
        }
        // The silent reload is done; later requests load as usual again.
        shouldHaveSilentUpdate = false
    }

    private fun launchFallbackIfNeeded(): Boolean {
        // An active fallback job is left running rather than duplicated; the Boolean result is
        // ignored by its caller.
        if (fallbackJob?.isActive == true) return true

        fallbackJob?.cancel()
        if (state.value != IServerRepository.State.READY) {
            fallbackJob = scope.launch { tryFallback() }
            return true
        }
        return false
    }

    private suspend fun tryFallback() {
        logger.i { "[tryFallback] Attempting fallback..." }

        val result = fallbackRepository.get().fetchVpnListFallback()

        result.onSuccess { servers ->
            availableServers.value = servers.sortedBy { it.id }
            state.value = IServerRepository.State.READY
            onServersListObtained.invoke()
        }

        result.onFailure { error ->
            logger.e(error as? Exception) { "[tryFallback] Failed" }
            tracker.trackNonFatalException(error as? Exception ?: Exception(error))
            state.value = IServerRepository.State.ERROR
            onServersListFailed.invoke()
        }
    }
}
