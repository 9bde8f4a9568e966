/*
 * Coordinates Firebase sign-in for the app: restoring a saved profile at start, social and
 * anonymous sign-in, logout and account deletion. The social profile JSON and the Firebase ID
 * token are kept in preferences under "StoredProfile" and "STORED_ID_TOKEN", and are mirrored in
 * the storedProfile and state flows and in tokenProvider. updateIdTokenInternal is where the
 * sign-in paths shown here end up: it fetches the token, publishes the new state, requests the
 * server list and resumes the payment interactor. Logout always ends by signing in anonymously, so
 * leaving a social account falls back to an anonymous session. The payment interactor is cast to
 * PaymentInteractorImpl throughout, and it receives a back reference to this object during
 * construction.
 */
package app.garvedex.feature.auth

import androidx.activity.ComponentActivity
import androidx.credentials.CredentialManager
import app.garvedex.core.data.auth.IAuthInteractor
import app.garvedex.core.data.payment.IPaymentInteractor
import app.garvedex.core.model.AuthMethod
import app.garvedex.core.model.ParentScreen
import app.garvedex.core.model.SocialType
import app.garvedex.core.model.StoredProfile
import app.garvedex.core.shared.flow.impl.AmplitudeAnalyticsImpl
import app.garvedex.core.shared.flow.impl.ErrorTrackerImpl
import app.garvedex.core.shared.flow.payment.PaymentInteractorImpl
import app.garvedex.core.shared.repository.ServerRepository
import app.garvedex.core.shared.util.AccountDeletionResult
import app.garvedex.core.shared.util.FirebaseMessagingXKt.logger as userLogger
import app.garvedex.core.shared.util.requestIdTokenInternal
import app.garvedex.core.utils.ActivityHolder
import app.garvedex.core.utils.CoreResult
import app.garvedex.core.utils.IAlertManager.Result as IAlertManagerResult
import app.garvedex.core.utils.getLogger
import app.garvedex.core.utils.impl.AlertManagerImpl
import app.garvedex.core.utils.impl.FirebaseAuthSessionProvider
import app.garvedex.core.utils.impl.PreferencesStoreImpl
import app.garvedex.core.utils.impl.ResourcesImpl
import app.garvedex.core.utils.impl.SnackbarManagerImpl
import app.garvedex.core.utils.impl.TokenProviderImpl
import app.garvedex.io.R
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthRecentLoginRequiredException
import com.google.firebase.auth.FirebaseUser
import com.plusmobileapps.konnectivity.Konnectivity
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.serialization.json.Json
import org.lighthousegames.logging.KmLogging

/**
 * connectivity is a dagger.Lazy, so the Konnectivity instance is only obtained when preInitialize
 * calls get().
 */
class AuthInteractor(
    private val prefsStore: PreferencesStoreImpl,
    val activityHolder: ActivityHolder,
    val credentialManager: CredentialManager,
    private val paymentInteractor: IPaymentInteractor,
    val snackbarManager: SnackbarManagerImpl,
    private val serverRepository: ServerRepository,
    private val analytics: AmplitudeAnalyticsImpl,
    private val alertManager: AlertManagerImpl,
    val tracker: ErrorTrackerImpl,
    private val firebaseAuthSessionProvider: FirebaseAuthSessionProvider,
    private val tokenProvider: TokenProviderImpl,
    private val resources: ResourcesImpl,
    private val connectivity: dagger.Lazy<Konnectivity>,
) : IAuthInteractor {

    val logger = getLogger()
    /**
     * The scope runs on Dispatchers.IO with a SupervisorJob, so a failing child, such as the
     * connectivity collector or a logout launched from checkFirebaseAuth, does not cancel the
     * scope or its other children.
     */
    val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Starts as INITIAL. updateIdTokenInternal and a profile restore that finds a stored token
     * move it to HAS_ANONYMOUS_AUTH or HAS_SOCIALS_AUTH, and logout sets it back to INITIAL.
     */
    val state = MutableStateFlow(IAuthInteractor.State.INITIAL)
    /**
     * Holds only a social profile: onAfterSignIn and tryRestoreProfile set it, logout clears it to
     * null, and an anonymous sign-in never fills it.
     */
    val storedProfile = MutableStateFlow<StoredProfile?>(null)

    /**
     * checkFirebaseAuth does nothing while this is false.
     */
    var isAuthInitialized = false
    /**
     * Set by each signInWithSocials call and never reset here. While it is null, onAfterSignIn and
     * onAfterSignInFail send no analytics, and otherwise its textValue becomes the "source"
     * parameter.
     */
    private var parentScreen: ParentScreen? = null

    /**
     * Built on first use. The factory result is cast, so a result of another type throws
     * ClassCastException when the delegate is first accessed.
     */
    internal val googleDelegate: GoogleSignDelegate by lazy {
        AuthInteractorDelegateFactory(this, SocialType.GOOGLE)() as GoogleSignDelegate
    }

    val appleDelegate: AppleSignInDelegate by lazy {
        AuthInteractorDelegateFactory(this, SocialType.APPLE)() as AppleSignInDelegate
    }

    /**
     * The cast means construction throws ClassCastException if any IPaymentInteractor other than
     * PaymentInteractorImpl is injected.
     */
    init {
        (paymentInteractor as PaymentInteractorImpl).authInteractor = this
    }

    /**
     * Each time the network comes back, a start whose anonymous sign-in did not go through tries it
     * again.
     */
    override fun preInitialize() {
        // Each emission of isConnectedState runs an AuthInteractorNetworkConnected action for this
        // interactor. The collection lasts as long as the scope does.
        connectivity.get().isConnectedState.onEach(AuthInteractorNetworkConnected(this)).launchIn(scope)
    }

    /**
     * A stored socials profile is restored with its stored ID token (a missing token is requested
     * again); without one, the current Firebase user refreshes its token, else an anonymous user
     * is signed in.
     */
    suspend fun tryRestoreProfile() {
        // Stored JSON that fails to decode becomes null, so a corrupt profile is handled the same
        // way as a missing one and falls through to the Firebase user or anonymous branch.
        val profile = prefsStore.restoreString("StoredProfile")?.let { profileJson ->
            try {
                Json.decodeFromString(StoredProfile.serializer(), profileJson)
            } catch (e: Exception) {
                null
            }
        }
        val currentUser = FirebaseAuth.getInstance().currentUser
        when {
            profile != null -> {
                val idToken = prefsStore.restoreString("STORED_ID_TOKEN")
                storedProfile.value = profile
                // Without a stored token the state is left as it was and tokenProvider is not set.
                // The restore helper then receives a null token.
                if (idToken != null) {
                    tokenProvider.token.value = idToken
                    state.value = IAuthInteractor.State.HAS_SOCIALS_AUTH
                }
                tryRestoreProfileRequestServers(profile, idToken)
            }
            currentUser != null -> tryRestoreProfileUpdateIdToken(currentUser)
            else -> tryRestoreProfileSignInAnonymously()
        }
    }

    /**
     * On every return to the app: a Firebase session that ended meanwhile is cleared as after sign
     * out, which signs in an anonymous user.
     */
    fun checkFirebaseAuth() {
        // All three conditions are needed: start-up has finished, some sign-in state was reached,
        // and Firebase now has no user. Excluding INITIAL keeps this from firing during start-up
        // or right after a logout, which sets INITIAL itself.
        if (isAuthInitialized && state.value != IAuthInteractor.State.INITIAL &&
            FirebaseAuth.getInstance().currentUser == null
        ) {
            // The function is not suspending, so the logout runs on the IO scope and this call
            // returns before it finishes.
            scope.launch { logout(isShowMessage = false) }
        }
    }

    /**
     * Called after a successful social Firebase sign-in. It records login analytics, fetches the
     * token and state, replaces the stored profile with the social one, and signs the payment side
     * in under the Firebase uid.
     */
    suspend fun onAfterSignIn(socialType: SocialType, firebaseUser: FirebaseUser) {
        val email = firebaseUser.email ?: ""
        val firebaseUid = firebaseUser.uid

        // Analytics are sent only when a signInWithSocials call has set parentScreen at some
        // point.
        when (parentScreen) {
            null -> Unit
            else -> {
                val params = mapOf(
                    "source" to parentScreen?.textValue,
                    "provider" to socialType.analyticsValue,
                    "email" to email
                )
                analytics.amplitude?.track("login_success", params)
                if (KmLogging.isLoggingInfo) analytics.logger.info { "login_success $params" }

                //first socials login is tracked separately only once
                val preferences = prefsStore.preferences
                // The flag lives in preferences, so "login_success_first" fires once until that
                // key is removed. Later social logins on the same data send only "login_success".
                if (!preferences.getBoolean("IS_NOT_FIRST_SOCIALS_LOGIN", false)) {
                    val firstLoginParams = mapOf(
                        "source" to parentScreen?.textValue,
                        "provider" to socialType.analyticsValue,
                        "email" to email
                    )
                    analytics.amplitude?.track("login_success_first", firstLoginParams)
                    if (KmLogging.isLoggingInfo) analytics.logger.info { "login_success_first $firstLoginParams" }
                    preferences.edit().putBoolean("IS_NOT_FIRST_SOCIALS_LOGIN", true).apply()
                }
            }
        }

        // The token update runs before the profile is saved, so state may already be
        // HAS_SOCIALS_AUTH while storedProfile still holds the old value. A failed token fetch
        // returns false, which is ignored here, and the profile is still stored.
        updateIdTokenInternal(firebaseUser, socialType)

        if (KmLogging.isLoggingInfo) logger.info { "[onAfterSignIn] type=$socialType email=$email" }

        //overwrite anonymous profile and set socials info
        val userProfile = StoredProfile(
            loginType = socialType,
            email = email,
            uid = firebaseUid,
        )

        // This overwrites any earlier profile under the same key, which is the profile that
        // signInWithSocials reads back to show its snackbar.
        val profileJson = Json.encodeToString(StoredProfile.serializer(), userProfile)
        prefsStore.storeString("StoredProfile", profileJson)

        storedProfile.value = userProfile

        // The cached payment user id is the Firebase uid. The payment sign-in receives
        // firebaseUser.email, which may be null, and not the "" fallback used for analytics.
        prefsStore.storeString("CACHED_REVENUE_CAT_USER_ID", firebaseUid)
        (paymentInteractor as PaymentInteractorImpl).signInWithUserIdAndSetEmail(
            uid = firebaseUid,
            emailToSign = firebaseUser.email
        )
    }

    /**
     * Waits for Firebase to restore its session before contacting servers. If the token update is
     * chosen, updateIdTokenInternal requests the server list itself on success, so the server list
     * is requested once on either branch; a failed token fetch means no request at all.
     */
    suspend fun requestServersWhenFirebaseReady(
        socialType: SocialType,
        shouldUpdateIdToken: Boolean
    ) {
        val firebaseUser = firebaseAuthSessionProvider.awaitCurrentUser()
        if (KmLogging.isLoggingInfo) {
            logger.info {
                "[requestServersWhenFirebaseReady] " +
                        "currentUser=$firebaseUser " +
                        "uid=${firebaseUser?.uid} " +
                        "shouldUpdateIdToken=$shouldUpdateIdToken"
            }
        }

        // A null user means the wait ended without a session. Nothing is requested, and state is
        // left unchanged.
        if (firebaseUser == null) {
            if (KmLogging.isLoggingInfo) {
                logger.info {
                    "[requestServersWhenFirebaseReady] " +
                            "Skip servers request: Firebase auth did not restore in time"
                }
            }
            return
        }

        if (shouldUpdateIdToken) {
            updateIdTokenInternal(firebaseUser, socialType)
        } else {
            serverRepository.tryToRequestServersList()
        }
    }

    /**
     * Sign-out and the "account_logout" event happen only for a profile that has a loginType. The
     * local reset that follows runs for every call, including when no profile is stored.
     */
    suspend fun logout(isShowMessage: Boolean) {
        val profile = storedProfile.value
        if (KmLogging.isLoggingInfo) logger.info { "[logout] isShowMessage=$isShowMessage profile=$profile" }

        if (profile != null) {
            val socialType = profile.loginType
            val email = profile.email
            
            if (socialType != null) {
                val params = mapOf(
                    "provider" to socialType.analyticsValue,
                    "email" to email
                )
                analytics.amplitude?.track("account_logout", params)
                if (KmLogging.isLoggingInfo) analytics.logger.info { "account_logout $params" }

                AuthInteractorSignOut(this, profile)(scope)
            }
        }

        //update UI immediately
        state.value = IAuthInteractor.State.INITIAL

        //clear profile
        storedProfile.value = null
        prefsStore.removeByKey("StoredProfile")

        // Read before the anonymous sign-in, so onAfterLogout receives the value captured from the
        // session that is ending.
        val premiumObtainedFromWhichStore = (paymentInteractor as PaymentInteractorImpl).premiumObtainedFromWhichStore
        // signInAnonymously catches its own errors, so logout continues to onAfterLogout and the
        // snackbar even when the anonymous sign-in fails. In that case the state stays INITIAL.
        signInAnonymously()
        (paymentInteractor as PaymentInteractorImpl).onAfterLogout(
            premiumObtainedFromWhichStore
        )

        if (isShowMessage) {
            snackbarManager.show { textStr = resources.getString(R.string.logoutSnackbarMessage) }
        }
    }

    /**
     * A missing email or exception message becomes "", so every value in the analytics map is
     * non-null. As in onAfterSignIn, nothing is tracked while parentScreen is null.
     */
    fun onAfterSignInFail(socialType: SocialType, e: Throwable) {
        val email = FirebaseAuth.getInstance().currentUser?.email ?: ""
        val errorText = e.message ?: ""
        
        when (parentScreen) {
            null -> Unit
            else -> {
                val params = mapOf(
                    "source" to parentScreen?.textValue,
                    "provider" to socialType.analyticsValue,
                    "email" to email,
                    "error_text" to errorText
                )
                analytics.amplitude?.track("login_fail", params)
                if (KmLogging.isLoggingInfo) analytics.logger.info { "login_fail $params" }
            }
        }
    }

    /**
     * Runs when deletion needs a recent login. The user confirms in a dialog, signs in again with
     * the stored provider (reported with MENU as the source), and deletion is retried only if the
     * new profile has the same email. A second REQUIRES_RECENT_AUTH from removeAccount brings the
     * flow back here, so the dialog can appear again.
     */
    suspend fun onRecentAuthRequiredErrorBeforeAccountRemove(
        activity: ComponentActivity,
        storedProfile: StoredProfile?
    ) {
        val dialogResult = alertManager.showAlertSuspend {
            AuthInteractorMessageBuilder(activity, storedProfile, AuthInteractorMessageBuilder.Kind.REMOVE_ACCOUNT_NEED_AUTH)(this)
        }
        
        if (KmLogging.isLoggingInfo) {
            logger.info { "[onRecentAuthRequiredError] dialogResult=$dialogResult" }
        }

        // Any answer other than POSITIVE, such as a dismissal, ends the flow without a message.
        if (dialogResult != IAlertManagerResult.POSITIVE) return

        val signInMethod = storedProfile?.loginType
        if (KmLogging.isLoggingInfo) {
            logger.info { "[onRecentAuthRequiredError] signInMethod=$signInMethod" }
        }

        if (signInMethod == null) return

        val isAuthOk = signInWithSocials(signInMethod, ParentScreen.MENU)
        if (KmLogging.isLoggingInfo) {
            logger.info { "[onRecentAuthRequiredError] isAuthOk=$isAuthOk" }
        }

        if (!isAuthOk) return
        
        // storedProfile is read after a fixed 200 ms pause that follows the re-sign-in.
        delay(200L)
        
        val newStoredProfile = this.storedProfile.value
        // Two null emails compare equal. For example, a null previous profile and a new profile
        // without an email still count as the same account.
        val isEmailSame = storedProfile?.email == newStoredProfile?.email
        
        if (KmLogging.isLoggingInfo) {
            logger.info {
                "[onRecentAuthRequiredError] " +
                        "isEmailSame=$isEmailSame " +
                        "prevProfileEmail=${storedProfile?.email} " +
                        "newProfileEmail=${newStoredProfile?.email}"
            }
        }
        
        //check that re-auth was done with the same account
        if (isEmailSame) {
            removeAccount()
        }
    }

    suspend fun removeAccount() {
        // Returns without any message when no activity is held. The activity formats the messages
        // and hosts the re-authentication alert.
        val activity = activityHolder.activity ?: return
        val profile = storedProfile.value
        val firebaseUser = FirebaseAuth.getInstance().currentUser
        if (KmLogging.isLoggingInfo) logger.info { "[removeAccount] profile=$profile currentUser=$firebaseUser" }

        // With no current Firebase user, deletionResult stays null and falls into the failure
        // branch below.
        val deletionResult = firebaseUser?.let { user ->
            removeFirebaseUserInternal(firebaseUser = user)
        }
        if (KmLogging.isLoggingInfo) logger.info { "[removeAccount] deletionResult=$deletionResult" }

        when (deletionResult) {
            AccountDeletionResult.SUCCESS -> {
                snackbarManager.show {
                    AuthInteractorMessageBuilder(activity, profile, AuthInteractorMessageBuilder.Kind.REMOVE_ACCOUNT_COMPLETED)(this)
                }

                // The event is built from the profile captured before logout, because logout
                // clears storedProfile.
                if (profile != null) {
                    val params = mapOf(
                        "provider" to profile.loginType.analyticsValue,
                        "email" to profile.email
                    )
                    analytics.amplitude?.track("account_delete", params)
                    if (KmLogging.isLoggingInfo) analytics.logger.info { "account_delete $params" }
                }

                //just clear local state and storage
                logout(
                    isShowMessage = false
                )

                // Shown after the completion snackbar and the logout, using the email of the
                // captured profile.
                if (profile != null && profile.email != null) {
                    snackbarManager.show {
                        textStr = resources.getString(
                            resource = R.string.subscriptionsAfterAccountRemovedInformativeSnackbarMessage,
                            profile.email!!
                        )
                    }
                }
            }

            AccountDeletionResult.REQUIRES_RECENT_AUTH -> {
                onRecentAuthRequiredErrorBeforeAccountRemove(activity, profile)
            }
            AccountDeletionResult.ERROR, null -> {
                snackbarManager.show {
                    AuthInteractorMessageBuilder(activity, profile, AuthInteractorMessageBuilder.Kind.REMOVE_ACCOUNT_FAILED)(this)
                }
            }
        }
    }

    /**
     * Turns the Firebase delete task into a suspending call. A
     * FirebaseAuthRecentLoginRequiredException maps to REQUIRES_RECENT_AUTH and any other failure
     * maps to ERROR. Cancelling the coroutine does not cancel the task.
     */
    private suspend fun removeFirebaseUserInternal(
        firebaseUser: FirebaseUser
    ): AccountDeletionResult = suspendCancellableCoroutine { continuation ->
        try {
            val deleteUserTask = firebaseUser.delete()
            deleteUserTask
                .addOnSuccessListener {
                    continuation.resume(AccountDeletionResult.SUCCESS)
                }
                .addOnFailureListener { exception ->
                    if (exception is FirebaseAuthRecentLoginRequiredException) {
                        continuation.resume(AccountDeletionResult.REQUIRES_RECENT_AUTH)
                    } else {
                        continuation.resume(AccountDeletionResult.ERROR)
                    }
                }
        } catch (e: Exception) {
            // This catch covers only exceptions thrown while starting the task or attaching its
            // listeners. Task failures arrive through the failure listener instead.
            if (KmLogging.isLoggingError) userLogger.error(e) { "[removeFirebaseUserInternal] Error!" }
            tracker.trackNonFatalException(
                IllegalStateException("[AuthInteractor.removeFirebaseUserInternal]", e)
            )
            // The state checks keep the continuation from being resumed a second time, which would
            // throw IllegalStateException.
            if (continuation.isActive && !continuation.isCompleted && !continuation.isCancelled) {
                continuation.resume(AccountDeletionResult.ERROR)
            }
        }
    }

    /**
     * Errors are only logged and never rethrown. An Error result or an exception leaves state,
     * token and preferences unchanged, and the caller cannot tell that the sign-in failed.
     */
    suspend fun signInAnonymously() {
        try {
            val anonymousResult = signInAnonymouslyInternal()
            if (KmLogging.isLoggingInfo) logger.info { "[signInAnonymously] anonymousResult=$anonymousResult" }
            when (anonymousResult) {
                is CoreResult.Success -> {
                    updateIdTokenInternal(firebaseUser = anonymousResult.value, socialType = null)
                }
                is CoreResult.Error -> Unit
            }
        } catch (e: Exception) {
            if (KmLogging.isLoggingError) logger.error(e) { "[signInAnonymously] Error!" }
        }
    }

    private suspend fun signInAnonymouslyInternal(): CoreResult<FirebaseUser> =
        suspendCancellableCoroutine { continuation ->
            try {
                // An existing anonymous user is reused instead of creating a new anonymous account.
                val anonymousSignInTask = FirebaseAuth.getInstance().signInAnonymously()
                // A task failure resumes the continuation with CoreResult.Error. Exceptions thrown
                // while starting the task go to the catch below and get the same Error result.
                anonymousSignInTask
                    .addOnSuccessListener { authResult: AuthResult ->
                        continuation.resume(CoreResult.Success(authResult.user!!))
                    }
                    .addOnFailureListener { exception ->
                        if (continuation.isActive && !continuation.isCompleted && !continuation.isCancelled) {
                            continuation.resume(CoreResult.Error(exception = exception))
                        }
                    }
            } catch (e: Exception) {
                if (KmLogging.isLoggingError) logger.error(e) { "[signInAnonymouslyInternal] Error!" }
                tracker.trackNonFatalException(
                    IllegalStateException("[AuthInteractor.signInAnonymouslyInternal]", e)
                )
                if (continuation.isActive && !continuation.isCompleted && !continuation.isCancelled) {
                    continuation.resume(CoreResult.Error(exception = e))
                }
            }
        }

    /**
     * Returns the delegate's success flag unchanged. The snackbar email is read back from the
     * profile in preferences rather than from the flow, and it is shown only when that JSON
     * decodes and holds a non-null email.
     */
    suspend fun signInWithSocials(
        socialType: SocialType,
        parentScreen: ParentScreen
    ): Boolean {
        this.parentScreen = parentScreen
        
        val isOk = when (socialType) {
            SocialType.GOOGLE -> {
                // Google sign-in goes through the Credential Manager path of the Google delegate.
                googleDelegate.signInWithCredentialsManager()
            }
            SocialType.APPLE -> appleDelegate.signIn()
        }
        if (KmLogging.isLoggingInfo) logger.info { "[signInWithSocials] isOk=$isOk isOnTv=false" }

        //on sign-in success show a message with the signed-in email
        if (isOk) {
            val profileJson = prefsStore.restoreString("StoredProfile")
            val profile = if (profileJson != null) {
                try {
                    Json.decodeFromString(StoredProfile.serializer(), profileJson)
                } catch (e: Exception) {
                    null
                }
            } else {
                null
            }

            profile?.email?.let { email ->
                snackbarManager.show {
                    textStr = resources.getString(
                        resource = R.string.loginSnackbarMessage,
                        email
                    )
                }
            }
        }

        return isOk
    }

    /**
     * Returns false, with nothing changed, for a null user or a failed token request. On success
     * the token is stored and the state is published, and true is returned.
     */
    suspend fun updateIdTokenInternal(
        firebaseUser: FirebaseUser?,
        socialType: SocialType?
    ): Boolean {
        if (firebaseUser == null) return false

        val uid = firebaseUser.uid
        if (KmLogging.isLoggingInfo) logger.info { "[updateIdTokenInternal] uid=$uid" }

        val tokenResult = firebaseUser.requestIdTokenInternal(tracker)

        return when (tokenResult) {
            is CoreResult.Success -> {
                val firebaseIdToken = tokenResult.value
                //store idToken + update state
                val isAnonymousAuth = firebaseUser.isAnonymous
                if (KmLogging.isLoggingInfo) {
                    logger.info {
                        "[storeIdTokenAndUid][isAnonymous=$isAnonymousAuth][socialType=$socialType] userId=$uid"
                    }
                }

                //update user state and parameters after auth
                val updatedState = when {
                    // isAnonymous is checked before socialType. For example, an anonymous user
                    // passed with GOOGLE still gets HAS_ANONYMOUS_AUTH and ANONYMOUS.
                    isAnonymousAuth -> IAuthInteractor.State.HAS_ANONYMOUS_AUTH
                    else -> IAuthInteractor.State.HAS_SOCIALS_AUTH
                }
                // A non-anonymous user with a null socialType still gets HAS_SOCIALS_AUTH, but
                // checkAuth is not called for it.
                val authMethod = when {
                    isAnonymousAuth -> AuthMethod.ANONYMOUS
                    socialType == SocialType.APPLE -> AuthMethod.APPLE
                    socialType == SocialType.GOOGLE -> AuthMethod.GOOGLE
                    else -> null
                }
                if (authMethod != null) {
                    analytics.checkAuth(
                        method = authMethod
                    )
                }
                
                // The token reaches tokenProvider and preferences before the state changes, so
                // observers that react to the new state can already read the token.
                tokenProvider.token.value = firebaseIdToken
                prefsStore.storeString("STORED_ID_TOKEN", firebaseIdToken)

                //set userId for further crash reports
                tracker.setUserId(uid)

                analytics.setUserProperty(key = "firebase_uid", value = uid)

                //notify listeners
                state.value = updatedState
                // The server list is requested after each successful token update. Token fetches
                // that fail never get here.
                serverRepository.tryToRequestServersList()
                
                (paymentInteractor as PaymentInteractorImpl).onResume()

                true
            }

            is CoreResult.Error -> false
        }
    }
}
