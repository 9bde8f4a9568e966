/*
 * Keeps the app's subscription state in sync with RevenueCat and falls back to the app's own
 * backend when RevenueCat calls fail. initialize starts a single setup job on an IO scope: it
 * waits for remote config, configures Purchases under a cached or device user id, refreshes and
 * syncs customer info, then requests the assigned subscription product. Each successful
 * customer-info answer goes through handleCustomerInfoInternal, which publishes premium status and
 * subscription details to the StateFlows. Through onAfterIsPremiumChanged it also mirrors them
 * into shared preferences and analytics user properties. Sign-in, logout and restore switch or
 * refresh the RevenueCat user and reuse the same path; authInteractor must be assigned before
 * preInitialize runs.
 */
package app.garvedex.core.shared.flow.payment

import android.content.Context
import androidx.core.content.edit
import app.garvedex.core.data.fallback.FallbackCustomerInfo
import app.garvedex.core.data.fallback.IFallbackRepository
import app.garvedex.core.data.payment.IPaymentInteractor
import app.garvedex.core.data.payment.IPaymentInteractor.AvailableProduct
import app.garvedex.core.data.payment.IPaymentInteractor.State
import app.garvedex.core.data.payment.IPaymentInteractor.SubscriptionDuration
import app.garvedex.core.data.payment.IPaymentInteractor.SubscriptionInfo
import app.garvedex.core.model.PlatformType
import app.garvedex.core.model.StoredProfile
import app.garvedex.core.shared.flow.IRemoteConfigProvider
import app.garvedex.core.shared.flow.impl.AmplitudeAnalyticsImpl
import app.garvedex.core.shared.flow.impl.ErrorTrackerImpl
import app.garvedex.core.utils.ActivityHolder
import app.garvedex.core.utils.AppPreferencesStore
import app.garvedex.core.utils.CoreResult
import app.garvedex.core.utils.getLogger
import app.garvedex.core.utils.impl.FirebaseAuthSessionProvider
import app.garvedex.core.utils.impl.PreferencesStoreImpl
import app.garvedex.core.utils.impl.SnackbarManagerImpl
import app.garvedex.feature.auth.AuthInteractor
import app.garvedex.flow.AppPropertiesProvider
import app.garvedex.network.model.GetOrCreateUserRequest
import app.garvedex.network.model.NetworkResult
import app.garvedex.network.repository.NetworkRepository
import com.revenuecat.purchases.CacheFetchPolicy
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.LogLevel
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesConfiguration
import com.revenuecat.purchases.PurchasesErrorCode
import com.revenuecat.purchases.Store
import com.revenuecat.purchases.awaitRestore
import com.revenuecat.purchases.getCustomerInfoWith
import com.revenuecat.purchases.getProductsWith
import com.revenuecat.purchases.logInWith
import com.revenuecat.purchases.models.StoreProduct
import com.revenuecat.purchases.syncPurchasesWith
import com.plusmobileapps.konnectivity.Konnectivity
import dagger.Lazy
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class PaymentInteractorImpl(
    private val prefs: AppPreferencesStore,
    val analytics: AmplitudeAnalyticsImpl,
    val activityHolder: ActivityHolder,
    private val context: Context,
    private val prefsStore: PreferencesStoreImpl,
    appPropertiesProvider: AppPropertiesProvider,
    private val configProvider: IRemoteConfigProvider,
    val tracker: ErrorTrackerImpl,
    private val connectivity: Lazy<Konnectivity>,
    val networkRepository: NetworkRepository,
    platformType: PlatformType,
    private val snackbarManager: SnackbarManagerImpl,
    private val fallbackRepository: IFallbackRepository,
    val firebaseAuthSessionProvider: FirebaseAuthSessionProvider,
) : IPaymentInteractor {
    val logger = getLogger()

    /**
     * Must be assigned before preInitialize, which collects its state; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var authInteractor: AuthInteractor

    /**
     * Mirrors the product identifier of the "premium" entitlement and is null when there is none;
     * handleCustomerInfoInternal sets it after hasSubscription.
     */
    val premiumProductId = MutableStateFlow<String?>(null)
    val loadedProducts = arrayListOf<StoreProduct>()

    /**
     * SupervisorJob keeps a failure in one launched child, such as a fallback fetch, from
     * cancelling the scope's other jobs.
     */
    val scope = CoroutineScope(
        Dispatchers.IO +
                SupervisorJob()
    )

    init {
        // Sets RevenueCat's global log level at construction, before initInternal calls
        // Purchases.configure.
        Purchases.logLevel = LogLevel.ERROR
    }

    // For amplitude linking, Save uid
    private val amplitudeUidKey = when (platformType) {
        // Attribute key under which the device user id is sent to RevenueCat, so mobile and TV
        // installs report under separate keys.
        PlatformType.MOBILE -> "android-amplitude-uid"
        PlatformType.TV -> "android-tv-amplitude-uid"
    }

    override val hasSubscription = MutableStateFlow(false)

    override val activeSubscriptionInfo = MutableStateFlow<SubscriptionInfo?>(null)

    override val subscriptionPriceText = MutableStateFlow("")

    override val licenseKey = MutableStateFlow<String?>(null)

    /**
     * initialize only starts work when this is neither LOADING nor READY; initInternal sets ERROR
     * when no RevenueCat token is available.
     */
    override val state = MutableStateFlow(State.INITIAL)

    override val availableProducts = MutableStateFlow<List<AvailableProduct>>(emptyList())

    override val isInvoicePaymentCompleted = MutableStateFlow(false)

    override val isOnlyWebViewPaymentAvailable: MutableStateFlow<Boolean> = MutableStateFlow(false)

    /**
     * Written by onGetCustomerInfo from the loaded products and the customer's entitlements.
     */
    override val isTrialAvailable = MutableStateFlow(false)

    /**
     * Volatile gives visibility across the IO threads that run these coroutines; it does not make
     * read-then-write sequences atomic.
     */
    @Volatile
    var emailToSetUp: String? = null

    @Volatile
    var initRetryCount = 0

    @Volatile
    var premiumObtainedFromWhichStore: Store? = null

    @Volatile
    private var initJob: Job? = null

    @Volatile
    var periodicCheckJob: Job? = null

    @Volatile
    var invoicePaymentMonitoringJob: Job? = null

    /**
     * Set by requestSubscriptionDataByUidOnAfterTokenUpdate and kept between calls, so a later
     * failed getOrCreateUser still leaves the earlier id in use.
     */
    @Volatile
    private var backendUserId: String? = null

    // Fallback: кэш customer info от собственного бэкенда (когда RevenueCat недоступен)
    @Volatile
    private var cachedFallbackCustomerInfo: FallbackCustomerInfo? = null


    /**
     * Calls made while LOADING or READY do nothing, so repeated calls cannot start a second setup.
     * From INITIAL or ERROR it clears the product data, marks LOADING and launches initInternal.
     */
    override fun initialize() {
        logger.info { "[initialize] state.value=${state.value}" }
        if (state.value != State.LOADING && state.value != State.READY) {
            isOnlyWebViewPaymentAvailable.value = false
            availableProducts.value = emptyList()
            state.value = State.LOADING
            // Cancelling the old job first means only one initInternal runs at a time, for example
            // after an earlier attempt ended in ERROR.
            initJob?.cancel()
            initJob = scope.launch {
                initInternal()
            }
        }
    }

    suspend fun initInternal() {
        // Suspends until remote config reports READY; firstOrNull also returns if the flow
        // completes without READY, and setup then continues anyway.
        configProvider.state.firstOrNull { it == IRemoteConfigProvider.State.READY }
        logger.info { "[initInternal] configs state is READY, start init" }

        // Only the first emitted tokens value is read; a missing token or a missing RevenueCat
        // token ends setup in ERROR.
        val revenueCatToken = configProvider.tokens.firstOrNull()?.revenueCatToken
        logger.info { "[initInternal] revenueCatToken=$revenueCatToken" }
        if (revenueCatToken == null) {
            state.value = State.ERROR
            return
        }

        val deviceUserId = prefs.deviceUserId
        logger.info { "[initInternal] cachedRevCatUserId=${getCachedRevCatUserId()} deviceId=$deviceUserId" }

        val builder = PurchasesConfiguration.Builder(context, revenueCatToken)
            .appUserID(getCachedRevCatUserId())
        // Purchases.sharedInstance can be used only after this call, so onResume and
        // forceFetchUserInfo check isConfigured because they may run earlier.
        Purchases.configure(builder.build())
        Purchases.sharedInstance.setAttributes(mapOf(amplitudeUidKey to prefs.deviceUserId))

        // При первом запуске случайно назначаем вариант подписки (неделя или месяц)
        if (prefs.sharedPreferences.getBoolean("FirstLaunch", true)) {
            // Each variant has an equal chance; it is written only while the FirstLaunch
            // preference reads true, which is also its default when absent.
            when ((0..1).random()) {
                0 -> prefs.sharedPreferences.edit { putString("EnabledSubscription", "week.app.garvedex.io") }
                1 -> prefs.sharedPreferences.edit { putString("EnabledSubscription", "month.app.garvedex.io") }
            }
            logger.info { "[initInternal] assigned subscriptionId = ${prefs.subscriptionId}" }
        }

        // Refreshes first, then syncs with retry 0, which allows up to three more attempts after
        // exceptions, before asking for products.
        forceFetchUserInfo()
        syncPurchases(0)

        // The product request covers only the single id read from prefs.subscriptionId.
        Purchases.sharedInstance.getProductsWith(
            listOf(prefs.subscriptionId),
            onError = { GetProductsCallback(this, 0)(it) },
        ) { products -> GetProductsCallback(this, 1)(products) }
    }

    /**
     * Resolves the backend user for the profile, then shows the price text of its first active
     * subscription. A network error at either step clears the price text.
     */
    suspend fun requestSubscriptionDataByUidOnAfterTokenUpdate(profile: StoredProfile) {
        val getOrCreateResponse = networkRepository.getOrCreateUser(
            GetOrCreateUserRequest(profile.email, profile.uid)
        )
        logger.info { "[requestSubscriptionDataByUid] getOrCreateResponse=$getOrCreateResponse" }
        when (getOrCreateResponse) {
            is NetworkResult.NetworkError -> subscriptionPriceText.value = ""
            is NetworkResult.Success -> backendUserId = getOrCreateResponse.value.id
        }

        // The local copy shadows the field; with no id from this or any earlier call, nothing more
        // is fetched.
        val backendUserId = backendUserId ?: return
        val userInfoResponse = networkRepository.getUserInfo(backendUserId)
        logger.info { "[requestSubscriptionDataByUid] userInfoResponse=$userInfoResponse" }
        when (userInfoResponse) {
            is NetworkResult.NetworkError -> subscriptionPriceText.value = ""
            is NetworkResult.Success -> {
                // Takes the first subscription whose status code is "active"; with no
                // subscriptions or none active, the price text is left as it was.
                val activeSubscription = userInfoResponse.value.subscriptions
                    ?.firstOrNull { it.status.code == "active" }
                logger.info { "[requestSubscriptionDataByUid] activeSubscription=$activeSubscription" }
                if (activeSubscription == null) {
                    return
                }
                subscriptionPriceText.value = activeSubscription.priceText ?: ""
            }
        }
    }

    /**
     * Refreshes customer info each time the app resumes, but only once RevenueCat has been
     * configured.
     */
    override fun onResume() {
        if (Purchases.isConfigured) {
            scope.launch {
                forceFetchUserInfo()
            }
        } else {
            logger.warn { "[onResume] RevenueCat is not configured yet, skip forceFetchUserInfo" }
        }
    }

    /**
     * A regained connection restarts an unfinished init; every auth state refreshes the
     * subscription data from the backend.
     */
    override fun preInitialize() {
        connectivity.get().isConnectedState.onEach { onNetworkConnected(it) }.launchIn(scope)
        authInteractor.state.onEach { onAuthStateChanged(it) }.launchIn(scope)
    }

    /**
     * A trial is offered when a loaded product has a free-trial phase and the user never held the
     * premium entitlement.
     */
    internal fun onGetCustomerInfo(products: List<StoreProduct>, customerInfo: CustomerInfo) {
        // An entitlement that is present but expired still blocks the trial. With no premium
        // entitlement and one product that has a free-trial phase, this gives true; an empty
        // product list gives false.
        isTrialAvailable.value = customerInfo.entitlements["premium"] == null &&
            products.any { it.subscriptionOptions?.freeTrial != null }
    }

    internal suspend fun startPeriodicSubscriptionCheck() = startPeriodicSubscriptionCheckBody()

    /**
     * Логин в RevenueCat под указанным uid; при ошибке данные о подписке
     * берутся из собственного бэкенда.
     */
    override suspend fun signInWithUserIdAndSetEmail(uid: String, emailToSign: String?) {
        try {
            logger.info { "[signInWithUserIdAndSetEmail] uid=$uid email=$emailToSign" }
            // Kept until a second after a successful sync, which then sets it on RevenueCat;
            // syncPurchases reads it to decide whether to schedule that.
            emailToSetUp = emailToSign
            val signInResult = signInWithUserIdAndSetEmailInternal(uid)
            logger.info { "[signInWithUserIdAndSetEmail] signInResult=$signInResult" }

            when (signInResult) {
                is CoreResult.Success -> {
                    // Re-attaches the device user id attribute, since the logged-in RevenueCat
                    // user may differ from the one configured at setup.
                    val amUid = prefs.deviceUserId
                    Purchases.sharedInstance.setAttributes(
                        mapOf(amplitudeUidKey to amUid)
                    )

                    forceFetchUserInfo()

                    syncPurchases(0)
                }

                is CoreResult.Error -> {
                    logger.warn { "[signInWithUserIdAndSetEmail] RC login failed, trying fallback..." }
                    // Backend data replaces RevenueCat's answer, and the cached fallback value is
                    // reused if one exists.
                    fetchCustomerInfoViaFallback()
                }
            }
        } catch (ce: CancellationException) {
            // Rethrowing keeps coroutine cancellation working; the broad Exception catch below
            // would otherwise swallow it.
            throw ce
        } catch (e: Exception) {
            logger.error(e) { "[signInWithUserIdAndSetEmail] Error!" }
        }
    }

    /**
     * Bridges the callback-based logInWith into a suspend call that yields the CoreResult checked
     * by signInWithUserIdAndSetEmail.
     */
    private suspend fun signInWithUserIdAndSetEmailInternal(uid: String) =
        suspendCancellableCoroutine { cont ->
            Purchases.sharedInstance.logInWith(
                appUserID = uid,
                onError = PurchasesErrorCallback(this, cont, 1),
                onSuccess = { customerInfo, created -> onSignInWithUserIdAndSetEmailInternalResult(cont, customerInfo, created) }
            )
        }

    override suspend fun forceFetchUserInfo() {
        if (!Purchases.isConfigured) {
            logger.warn { "[forceFetchUserInfo] RevenueCat is not configured yet, skip" }
            return
        }
        try {
            val forceGetUserResult = forceGetUserInfoInternal()
            logger.info { "[forceFetchUserInfo]" }

            when (forceGetUserResult) {
                is CoreResult.Success -> {
                    // Dropping the backend cache on a RevenueCat success makes the next failure
                    // query the backend again instead of reusing stale data.
                    cachedFallbackCustomerInfo = null
                    handleCustomerInfoInternal(forceGetUserResult.value)
                }

                is CoreResult.Error -> {
                    logger.warn { "[forceFetchUserInfo] RevenueCat failed, trying fallback..." }
                    // Only CoreResult.Error leads to the fallback; thrown exceptions are logged
                    // and leave the current state unchanged.
                    fetchCustomerInfoViaFallback()
                }
            }
        } catch (ce: CancellationException) {
            throw ce
        } catch (e: Exception) {
            logger.error(e) { "[forceFetchUserInfo] Error!" }
        }
    }

    /**
     * FETCH_CURRENT asks RevenueCat for fresh data; getCustomerInfoInternalSuspend uses the library
     * default policy.
     */
    private suspend fun forceGetUserInfoInternal() =
        suspendCancellableCoroutine { cont ->
            Purchases.sharedInstance.getCustomerInfoWith(
                fetchPolicy = CacheFetchPolicy.FETCH_CURRENT,
                onError = PurchasesErrorCallback(this, cont, 2),
                onSuccess = { cont.resume(CoreResult.Success(it)) }
            )
        }

    /**
     * Applies the customer info from RevenueCat's default fetch policy; error results are ignored,
     * leaving the current state untouched.
     */
    private suspend fun getCustomerInfoInternal() {
        try {
            when (val customerInfoResult = getCustomerInfoInternalSuspend()) {
                is CoreResult.Success -> handleCustomerInfoInternal(customerInfoResult.value)
                is CoreResult.Error -> {}
            }
        } catch (ce: CancellationException) {
            throw ce
        } catch (e: Exception) {
            logger.error(e) { "[getCustomerInfo] Error!" }
        }
    }

    private suspend fun getCustomerInfoInternalSuspend() =
        suspendCancellableCoroutine { cont ->
            Purchases.sharedInstance.getCustomerInfoWith(
                onError = PurchasesErrorCallback(this, cont, 2),
                onSuccess = { cont.resume(CoreResult.Success(it)) }
            )
        }

    /**
     * Returns the stored RevenueCat user id, else the device user id; null only when both are
     * absent.
     */
    private fun getCachedRevCatUserId(): String? {
        return prefsStore.restoreString("CACHED_REVENUE_CAT_USER_ID") ?: prefs.deviceUserId
    }

    /**
     * The backend is queried at most once between RevenueCat successes, because a cached result
     * answers later calls. Without any user id it returns with no change.
     */
    private suspend fun fetchCustomerInfoViaFallback() {
        val cachedInfo = cachedFallbackCustomerInfo
        if (cachedInfo != null) {
            logger.info { "[fetchCustomerInfoViaFallback] using cached, hasPremium=${cachedInfo.hasPremium}" }
            hasSubscription.value = cachedInfo.hasPremium
            onAfterIsPremiumChanged()
            return
        }
        val userId = getCachedRevCatUserId() ?: return

        fallbackRepository.fetchCustomerInfoFallback(userId)
            .onSuccess { info ->
                cachedFallbackCustomerInfo = info
                logger.info { "[fetchCustomerInfoViaFallback] hasPremium=${info.hasPremium}" }
                hasSubscription.value = info.hasPremium
                onAfterIsPremiumChanged()
            }
            .onFailure { error ->
                tracker.trackNonFatalException(error as? Exception ?: Exception(error))
                logger.error(error) { "[fetchCustomerInfoViaFallback] Fallback also failed" }
            }
    }

    /**
     * Applies synced customer info and, while an email is pending, schedules a follow-up on the
     * scope. Error results are not retried.
     */
    override suspend fun syncPurchases(retry: Int) {
        try {
            val syncPurchasesInternalResult = syncPurchasesInternal()
            logger.info {
                "[syncPurchases]" +
                        " emailToSetUp=$emailToSetUp" +
                        " syncResult=$syncPurchasesInternalResult"
            }

            when (syncPurchasesInternalResult) {
                is CoreResult.Success -> {
                    handleCustomerInfoInternal(syncPurchasesInternalResult.value)

                    // Launched separately so this call returns without waiting for the delayed
                    // follow-up.
                    if (emailToSetUp != null) {
                        scope.launch {
                            syncPurchasesAfterDelayBody()
                        }
                    }
                }

                is CoreResult.Error -> {}
            }
        } catch (ce: CancellationException) {
            throw ce
        } catch (e: Exception) {
            logger.error(e) { "[syncPurchases] Error!" +
                " retryCount=$retry" }
            // Only thrown exceptions are retried, immediately and recursively: retry 0, 1, 2 and 3
            // give at most four attempts in all.
            if (retry < 3) {
                syncPurchases(retry + 1)
            }

        }
    }

    /**
     * Wraps syncPurchasesWith so the caller receives the synced customer info or an error result.
     */
    private suspend fun syncPurchasesInternal() = suspendCancellableCoroutine { cont ->
        Purchases.sharedInstance.syncPurchasesWith(
            onError = PurchasesErrorCallback(this, cont, 0),
            onSuccess = { cont.resume(CoreResult.Success(it)) }
        )
    }

    /**
     * Waits three seconds, then clears emailToSetUp, so a later syncPurchases no longer schedules
     * the follow-up.
     */
    private suspend fun postponeEmailIfNecessary() {
        delay(3.seconds)
        emailToSetUp = null
    }

    /**
     * Reads only the "premium" entitlement; when it is missing, premium is false and the product
     * id is null. Duration comes from the product id text, with "week" checked before "month":
     * "week.app.garvedex.io" gives WEEK, and an id with neither gives null.
     */
    private fun handleCustomerInfoInternal(customerInfo: CustomerInfo) {
        val premiumEntitlement = customerInfo.entitlements["premium"]
        val hasPremium = premiumEntitlement?.isActive == true
        val currentProductId = premiumEntitlement?.productIdentifier

        // Records the store even for an inactive entitlement, and sets null when the customer has
        // none.
        premiumObtainedFromWhichStore = premiumEntitlement?.store

        if (hasPremium) {
            val duration = when {
                currentProductId?.contains("week") == true -> SubscriptionDuration.WEEK
                currentProductId?.contains("month") == true -> SubscriptionDuration.MONTH
                else -> null
            }
            activeSubscriptionInfo.value = SubscriptionInfo(
                store = premiumEntitlement.store,
                expireDate = premiumEntitlement.expirationDate,
                duration = duration,
                willRenew = premiumEntitlement.willRenew,
            )
        } else {
            activeSubscriptionInfo.value = null
        }

        // hasSubscription must be written before onAfterIsPremiumChanged, which reads it to update
        // preferences and analytics.
        hasSubscription.value = hasPremium
        onAfterIsPremiumChanged()
        premiumProductId.value = currentProductId

        // An empty string is sent when there is no premium product.
        analytics.setUserProperty("premium_product", currentProductId.orEmpty())

        logger.warn {
            "[handleCustomerInfoInternal]" +
                " hasPremium=${hasPremium}" +
                " productId=${currentProductId}" +
                " premiumStore=${premiumObtainedFromWhichStore}"
        }
    }

    /**
     * Stores the unlock flag and reports premium and the number of days since the first premium
     * sighting to analytics.
     */
    fun onAfterIsPremiumChanged() {
        val isPremiumUnlocked = hasSubscription.value
        prefs.sharedPreferences.edit { putBoolean("PremiumUnlocked", isPremiumUnlocked) }

        analytics.setUserProperty("premium", isPremiumUnlocked.toString())
        if (isPremiumUnlocked) {
            // The purchase date is written only when none is stored (0), so the count runs from
            // the first time premium was seen.
            if (prefs.sharedPreferences.getLong("PREMIUM_PURCHASE_DATE", 0L) == 0L) {
                prefs.sharedPreferences.edit {
                    putLong(
                        "PREMIUM_PURCHASE_DATE",
                        Calendar.getInstance(TimeZone.getTimeZone("UTC")).timeInMillis
                    )
                }
            }
            // Both Calendar calls give epoch milliseconds regardless of time zone. A date stored
            // 36 hours ago gives toDays = 1.
            val purchaseDate = Calendar.getInstance().timeInMillis -
                    prefs.sharedPreferences.getLong("PREMIUM_PURCHASE_DATE", 0L)
            analytics.setUserProperty(
                TimeUnit.MILLISECONDS.toDays(purchaseDate).toInt(),
                "premium_day_count"
            )
        } else {
            // Resetting to 0 makes the next premium period start its day count again.
            prefs.sharedPreferences.edit {
                putLong("PREMIUM_PURCHASE_DATE", 0L)
            }
            analytics.setUserProperty("premium_day_count", "")
        }
    }

    override suspend fun restorePurchase() {
        try {
            // A failed restore throws, which sends control to the backend fallback.
            val customerInfo = Purchases.sharedInstance.awaitRestore()
            handleCustomerInfoInternal(customerInfo)
        } catch (ce: CancellationException) {
          throw ce
        } catch (e: Exception) {
            logger.error(e) { "[restorePurchase] RC failed, trying fallback..." }
            tracker.trackNonFatalException(e)
            val restorePurchaseResult = restorePurchaseViaFallback()
            if (!restorePurchaseResult) {
                // The snackbar appears only when both RevenueCat and the backend fallback have
                // failed.
                snackbarManager.show { textStr = "Ошибка восстановления покупки!" }
            }
        }
    }

    /**
     * Returns true once backend data has been applied; returns false when no user id exists or the
     * fetch failed.
     */
    private suspend fun restorePurchaseViaFallback(): Boolean {
        val userId = getCachedRevCatUserId() ?: return false

        val fallbackResult = fallbackRepository.fetchCustomerInfoFallback(userId)
        val error = fallbackResult.exceptionOrNull()
        if (error == null) {
            val info = fallbackResult.getOrThrow()
            cachedFallbackCustomerInfo = info
            logger.info { "[tryFetchCustomerInfoViaFallback] hasPremium=${info.hasPremium}" }
            hasSubscription.value = info.hasPremium
            onAfterIsPremiumChanged()
            return true
        }
        tracker.trackNonFatalException(error as? Exception ?: Exception(error))
        logger.error(error) { "[tryFetchCustomerInfoViaFallback] Fallback also failed" }
        return false
    }

    /**
     * Moves RevenueCat back to the device user after logout unless premium came from Google Play;
     * in that case premium state is kept.
     */
    override suspend fun onAfterLogout(prevStore: Store?) {
        val isPremiumFromGoogleStore: Boolean = prevStore == Store.PLAY_STORE
        val hasSubscription: Boolean = hasSubscription.value
        logger.info {
            "[onAfterLogout]" +
                " prevStore=$prevStore" +
                " hasSubscription=$hasSubscription" +
                " isPremiumFromGoogleStore=$isPremiumFromGoogleStore"
        }

        // Premium из Google Play: пользователя RevenueCat не переключаем.
        if (isPremiumFromGoogleStore) {
            return
        }

        // Переключаем RevenueCat на device id.
        prefsStore.removeByKey("CACHED_REVENUE_CAT_USER_ID")

        // With no device user id, the re-login and refreshes are skipped, but premium is still
        // cleared below.
        val deviceUserId = prefs.deviceUserId
        deviceUserId?.let { duid ->
            signInWithUserIdAndSetEmail(
                uid = duid,
                emailToSign = null
            )
            forceFetchUserInfo()
            getCustomerInfoInternal()
        }

        // Forces premium off after the refreshes above, overriding whatever they just set;
        // this.hasSubscription is needed because the local value shadows it.
        this.hasSubscription.value = false
        onAfterIsPremiumChanged()
        premiumObtainedFromWhichStore = null
        // Stores the literal text "null", not an absent key.
        prefs.sharedPreferences.edit { putString("ActiveServer", "null") }
    }

    companion object {
        /**
         * Holds the single currency code "RUB".
         */
        val SANCTIONED_CURRENCIES = setOf("RUB")

        /**
         * Returns false only for PurchasesErrorCode.NetworkError and true for every other code.
         */
        fun shouldTrackError(error: PurchasesErrorCode): Boolean {
            return when (error) {
                PurchasesErrorCode.NetworkError -> false
                else -> true
            }
        }
    }
}
