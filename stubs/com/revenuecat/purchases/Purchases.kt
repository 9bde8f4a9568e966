// Stand-in for RevenueCat's Purchases SDK over Google Play (com.revenuecat.purchases:purchases),
// which needs Play billing and RevenueCat's servers. It answers unpaid: products come from the
// catalogue file catalogue.json beside this file, customer info carries no active entitlement, a
// purchase does not complete (an error callback), and restore finds nothing. No code here makes a
// user paid: only a helper among the tests fills the entitlement map. Callbacks arrive on the main
// thread, as the real SDK delivers them.
// Without a network, RevenueCat's servers can't be reached: customer info, log-in and sync end in onError.
package com.revenuecat.purchases

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import com.revenuecat.purchases.models.Period
import com.revenuecat.purchases.models.Price
import com.revenuecat.purchases.models.PricingPhase
import com.revenuecat.purchases.models.StoreProduct
import com.revenuecat.purchases.models.StoreTransaction
import com.revenuecat.purchases.models.SubscriptionOption
import com.revenuecat.purchases.models.SubscriptionOptions
import java.util.Date
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONArray

enum class LogLevel { ERROR }

enum class CacheFetchPolicy { CACHED_OR_FETCHED, FETCH_CURRENT }

enum class Store { PLAY_STORE }

enum class PurchasesErrorCode(val description: String) {
    NetworkError("Error performing request."),
    ProductAlreadyPurchasedError("This product is already active for the user."),
    PurchaseNotAllowedError("The device or user is not allowed to make the purchase."),
}

class PurchasesError(val code: PurchasesErrorCode, val underlyingErrorMessage: String? = null) {
    val message: String get() = code.description

    override fun toString() = "PurchasesError(code=$code, underlyingErrorMessage=$underlyingErrorMessage, message='$message')"
}

class EntitlementInfo internal constructor(
    val isActive: Boolean,
    val willRenew: Boolean,
    val productIdentifier: String,
    val store: Store,
    val expirationDate: Date?,
)

class EntitlementInfos internal constructor(val all: Map<String, EntitlementInfo>) {
    operator fun get(identifier: String) = all[identifier]
}

class CustomerInfo internal constructor(val originalAppUserId: String, val entitlements: EntitlementInfos) {
    override fun toString() = "CustomerInfo(originalAppUserId=$originalAppUserId, entitlements=${entitlements.all.keys})"
}

class PurchasesConfiguration private constructor(val context: Context, val appUserID: String?) {
    class Builder(private val context: Context, apiKey: String) {
        private var appUserID: String? = null

        fun appUserID(appUserID: String?) = apply { this.appUserID = appUserID }
        fun build() = PurchasesConfiguration(context.applicationContext, appUserID)
    }
}

class PurchaseParams private constructor() {
    class Builder(activity: Activity, storeProduct: StoreProduct) {
        fun build() = PurchaseParams()
    }
}

class Purchases private constructor(configuration: PurchasesConfiguration) {
    private val mainHandler = Handler(Looper.getMainLooper())
    private val connectivity = configuration.context.getSystemService(ConnectivityManager::class.java)
    private val knownUsers = mutableSetOf<String>()
    internal val paidEntitlements = mutableMapOf<String, Map<String, EntitlementInfo>>()
    private val attributes = mutableMapOf<String, String?>()

    /**
     * Without an appUserID, a new anonymous ID is drawn on every configure, whereas the real SDK
     * keeps one anonymous ID per install.
     */
    var appUserID: String = configuration.appUserID ?: ("\$RCAnonymousID:" + java.util.UUID.randomUUID().toString().replace("-", ""))
        private set

    private val catalogue: List<StoreProduct> by lazy {
        val items = JSONArray(Purchases::class.java.getResourceAsStream("catalogue.json")!!.reader().use { it.readText() })
        (0 until items.length()).map { items.getJSONObject(it) }.map { item ->
            val trialDays = item.optInt("freeTrialDays")
            StoreProduct(
                id = item.getString("id"),
                price = Price(item.getString("price"), item.getString("currencyCode")),
                subscriptionOptions = SubscriptionOptions(
                    freeTrial = if (trialDays > 0) SubscriptionOption(listOf(PricingPhase(Period(trialDays)))) else null
                ),
            )
        }
    }

    init {
        knownUsers.add(appUserID)
    }

    fun setAttributes(attributes: Map<String, String?>) {
        synchronized(this) { this.attributes.putAll(attributes) }
    }

    fun setEmail(email: String?) = setAttributes(mapOf("\$email" to email))

    internal fun customerInfo() = synchronized(this) {
        CustomerInfo(appUserID, EntitlementInfos(paidEntitlements[appUserID].orEmpty()))
    }

    internal fun products(productIds: List<String>) = catalogue.filter { it.id in productIds }

    /** Switches to the user; true when RevenueCat did not know the user before. */
    internal fun logIn(newAppUserID: String): Boolean = synchronized(this) {
        appUserID = newAppUserID
        knownUsers.add(newAppUserID)
    }

    internal fun unreachable(): PurchasesError? =
        if (connectivity.activeNetworkInfo?.isConnected == true) null
        else PurchasesError(PurchasesErrorCode.NetworkError, "Unable to reach RevenueCat: no network.")

    internal fun post(block: () -> Unit) {
        mainHandler.post(block)
    }

    companion object {
        private var instance: Purchases? = null

        @JvmStatic
        var logLevel: LogLevel = LogLevel.ERROR

        @JvmStatic
        val isConfigured: Boolean
            get() = instance != null

        @JvmStatic
        val sharedInstance: Purchases
            get() = checkNotNull(instance) { "There is no singleton instance. Make sure you configure Purchases before trying to get the default instance." }

        @JvmStatic
        fun configure(configuration: PurchasesConfiguration): Purchases = Purchases(configuration).also { instance = it }
    }
}

fun Purchases.getProductsWith(
    productIds: List<String>,
    onError: (PurchasesError) -> Unit = {},
    onGetStoreProducts: (List<StoreProduct>) -> Unit,
) {
    // onError is never called here, even without a network, while the real SDK fetches products
    // from Google Play and can fail.
    val products = products(productIds)
    post { onGetStoreProducts(products) }
}

fun Purchases.getCustomerInfoWith(
    fetchPolicy: CacheFetchPolicy = CacheFetchPolicy.CACHED_OR_FETCHED,
    onError: (PurchasesError) -> Unit = {},
    onSuccess: (CustomerInfo) -> Unit,
) {
    // fetchPolicy is ignored, so with no network this errors even under CACHED_OR_FETCHED, where
    // the real SDK can answer from its cache.
    unreachable()?.let { error -> return post { onError(error) } }
    val info = customerInfo()
    post { onSuccess(info) }
}

fun Purchases.logInWith(
    appUserID: String,
    onError: (PurchasesError) -> Unit = {},
    onSuccess: (CustomerInfo, Boolean) -> Unit,
) {
    unreachable()?.let { error -> return post { onError(error) } }
    val created = logIn(appUserID)
    val info = customerInfo()
    post { onSuccess(info, created) }
}

fun Purchases.syncPurchasesWith(
    onError: (PurchasesError) -> Unit = {},
    onSuccess: (CustomerInfo) -> Unit,
) {
    unreachable()?.let { error -> return post { onError(error) } }
    val info = customerInfo()
    post { onSuccess(info) }
}

/** Google Play billing is not there to take the payment, so the purchase ends in onError. */
fun Purchases.purchaseWith(
    purchaseParams: PurchaseParams,
    onError: (PurchasesError, Boolean) -> Unit,
    onSuccess: (StoreTransaction?, CustomerInfo) -> Unit,
) {
    post { onError(PurchasesError(PurchasesErrorCode.PurchaseNotAllowedError, "Billing is not available on this device."), false) }
}

/** Restoring finds no purchase in the store, so the customer info stays as it is. */
suspend fun Purchases.awaitRestore(): CustomerInfo = suspendCancellableCoroutine { cont ->
    val info = customerInfo()
    // Unlike the other calls, this never checks the network and resumes even offline, while the
    // real restore has to reach Google Play and RevenueCat.
    post { cont.resume(info) }
}
