/*
 * Declares the payment contract: subscription, price, license, product, trial and readiness values
 * exposed as StateFlows, plus lifecycle hooks and suspending account and purchase operations.
 * Callers observe current values through the flows and request changes through the suspend
 * functions, which must run inside a coroutine.
 */
package app.garvedex.core.data.payment

import com.revenuecat.purchases.Store
import java.util.Date
import kotlinx.coroutines.flow.StateFlow

interface IPaymentInteractor {
    val hasSubscription: StateFlow<Boolean>
    val activeSubscriptionInfo: StateFlow<SubscriptionInfo?>
    val subscriptionPriceText: StateFlow<String>
    val licenseKey: StateFlow<String?>
    val state: StateFlow<State>
    val availableProducts: StateFlow<List<AvailableProduct>>
    val isInvoicePaymentCompleted: StateFlow<Boolean>
    val isOnlyWebViewPaymentAvailable: StateFlow<Boolean>
    val isTrialAvailable: StateFlow<Boolean>

    fun initialize()
    fun preInitialize()
    fun onResume()
    suspend fun signInWithUserIdAndSetEmail(uid: String, emailToSign: String?)
    suspend fun forceFetchUserInfo()
    suspend fun syncPurchases(retry: Int)
    suspend fun restorePurchase()
    suspend fun onAfterLogout(prevStore: Store?)

    /**
     * Readiness of the interactor as published through state.
     */
    enum class State { INITIAL, LOADING, READY, ERROR }

    enum class SubscriptionDuration { WEEK, MONTH }

    /**
     * Equality covers all four fields, so two products with the same id but a different price,
     * trial or currency count as different. A StateFlow drops a new list only when it equals the
     * old one element by element.
     */
    class AvailableProduct(
        val trialPeriod: Int,
        val id: String,
        val priceFormatted: String,
        val currencyCode: String,
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AvailableProduct) return false
            return id == other.id &&
                priceFormatted == other.priceFormatted &&
                trialPeriod == other.trialPeriod &&
                currencyCode == other.currencyCode
        }

        /**
         * Mixes the same four fields as equals with the usual multiply-by-31 scheme, so equal
         * products always hash alike.
         */
        override fun hashCode(): Int {
            var result = id.hashCode()
            result = 31 * result + priceFormatted.hashCode()
            result = 31 * result + trialPeriod.hashCode()
            result = 31 * result + currencyCode.hashCode()
            return result
        }

        override fun toString(): String =
            "AvailableProduct(id=$id, priceFormatted=$priceFormatted, trialPeriod=$trialPeriod, currencyCode=$currencyCode)"
    }

    /**
     * expireDate and duration are nullable, so consumers must handle a subscription with no known
     * end or period.
     */
    data class SubscriptionInfo(
        val store: Store,
        val expireDate: Date?,
        val duration: SubscriptionDuration?,
        val willRenew: Boolean,
    )
}
