/*
 * Holds the paywall screen's state and drives its payment flows. It combines product, remote price
 * and trial flows into the price text, the trial block visibility and the analytics arguments that
 * the screen reads. In init, app-wide events from the events repository go to small handler
 * classes. Those handlers receive this model, read or write its public fields such as isLoading
 * and webViewInitJob, and call back into the internal methods here to close the screen, report web
 * payment errors or sign out. onCleared cancels the web view job and resets the interactor's
 * invoice monitoring.
 */
package app.garvedex.ui.paywall

import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.navOptions
import app.garvedex.core.data.auth.IAuthInteractor
import app.garvedex.core.data.payment.IPaymentInteractor
import app.garvedex.core.model.CardPaymentType
import app.garvedex.core.model.ParentScreen
import app.garvedex.core.shared.flow.IRemoteConfigProvider
import app.garvedex.core.shared.flow.IRemoteSettingsProvider
import app.garvedex.core.shared.flow.impl.AmplitudeAnalyticsImpl
import app.garvedex.core.shared.flow.impl.ErrorTrackerImpl
import app.garvedex.core.shared.flow.payment.PaymentInteractorImpl
import app.garvedex.core.ui.base.BaseViewModel
import app.garvedex.core.utils.ActivityHolder
import app.garvedex.core.utils.AppPreferencesStore
import app.garvedex.core.utils.getLogger
import app.garvedex.core.utils.impl.AlertManagerImpl
import app.garvedex.core.utils.impl.BrowserOpenerImpl
import app.garvedex.core.utils.impl.NavigationHolderImpl
import app.garvedex.core.utils.impl.ResourcesImpl
import app.garvedex.core.utils.impl.SnackbarManagerImpl
import app.garvedex.feature.auth.AuthInteractor
import app.garvedex.flow.AppEventRepository
import app.garvedex.io.R
import app.garvedex.network.repository.NetworkRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.withContext
import java.io.Serializable

class PaywallViewModel(
    val savedStateHandle: SavedStateHandle,
    val paymentInteractor: IPaymentInteractor,
    val analytics: AmplitudeAnalyticsImpl,
    val navigationHolder: NavigationHolderImpl,
    val prefs: AppPreferencesStore,
    val alertManager: AlertManagerImpl,
    val networkRepository: NetworkRepository,
    val authInteractor: AuthInteractor,
    val browserOpener: BrowserOpenerImpl,
    val appEventsRepository: AppEventRepository,
    val activityHolder: ActivityHolder,
    val tracker: ErrorTrackerImpl,
    val snackbarManager: SnackbarManagerImpl,
    val resources: ResourcesImpl,
    remoteSettingsProvider: IRemoteSettingsProvider,
    remoteConfigProvider: IRemoteConfigProvider,
) : BaseViewModel() {

    // Reads the required non-null "source" argument of the paywall destination.
    internal val navArgs: PaywallFragmentArgs by lazy {
        // Because navArgs is lazy, these checks run on its first access, so a missing argument
        // fails there and not when the model is built.
        if (!savedStateHandle.contains("source")) {
            throw IllegalArgumentException("Required argument \"source\" is missing and does not have an android:defaultValue")
        }
        // ParentScreen's class is fixed, so this check gives the same result every time; it throws
        // only if that type is neither Parcelable nor Serializable.
        if (!Parcelable::class.java.isAssignableFrom(ParentScreen::class.java) &&
            !Serializable::class.java.isAssignableFrom(ParentScreen::class.java)
        ) {
            throw UnsupportedOperationException(
                ParentScreen::class.java.name + " must implement Parcelable or Serializable or must be an Enum.",
            )
        }
        // The key can be present with a null value, which the contains check above does not catch.
        val source = savedStateHandle.get<ParentScreen>("source")
            ?: throw IllegalArgumentException("Argument \"source\" is marked as non-null but was passed a null value")
        PaywallFragmentArgs(source)
    }
    val logger = getLogger()

    /**
     * Nulls are dropped before the distinct check, so a list that only gains or loses null entries
     * does not emit again.
     */
    private val products = paymentInteractor.availableProducts
        .map { products -> products.filterNotNull() }
        .distinctUntilChanged()

    /**
     * A null tokens object maps to null prices, and consumers receive that null unchanged.
     */
    private val lavaPrices = remoteConfigProvider.tokens
        .map { tokens -> tokens?.lavaPrices }
        .distinctUntilChanged()

    /**
     * It starts eagerly, so value holds the latest setting before any collector subscribes; it
     * stays null until settings arrive, or while they are null.
     */
    val paymentMethod = remoteSettingsProvider.settings
        .map { settings -> settings?.paymentMethod }
        .stateIn(
            scope = viewModelIoScope,
            started = SharingStarted.Eagerly,
            initialValue = null,
        )
    val selectedCardPaymentType: MutableStateFlow<CardPaymentType> = MutableStateFlow(CardPaymentType.RU)
    val isLoading: MutableStateFlow<Boolean> = MutableStateFlow(false)
    /**
     * Both inputs are nullable. The block shows only when web-view-only is not true and the trial
     * is exactly true: for example, (null, true) shows it and (false, null) hides it.
     */
    val isTrialBlockVisible: Flow<Boolean> = combine(
        paymentInteractor.isOnlyWebViewPaymentAvailable,
        paymentInteractor.isTrialAvailable,
    ) { isOnlyWebViewPaymentAvailable, isTrialAvailable ->
        isOnlyWebViewPaymentAvailable != true && isTrialAvailable == true
    }.distinctUntilChanged()

    /**
     * Any of the five inputs triggers a new evaluation, which picks the first product for which
     * PaywallPriceText returns non-null. With no products or no match it emits null, and repeated
     * equal texts are not filtered out.
     */
    val tvPriceText: Flow<String?> = combine(
        products,
        lavaPrices,
        paymentInteractor.isOnlyWebViewPaymentAvailable,
        selectedCardPaymentType,
        paymentInteractor.isTrialAvailable,
    ) { products, lavaPrices, isOnlyWebViewPaymentAvailable, cardPayType, isTrialAvailable ->
        products.firstNotNullOfOrNull { product ->
            PaywallPriceText(this@PaywallViewModel)(product, lavaPrices, isOnlyWebViewPaymentAvailable, cardPayType, isTrialAvailable)
        }
    }

    /**
     * WebViewStartHandler cancels this job before storing a new one, so at most one start it
     * launched is still active; onCleared cancels the last one.
     */
    var webViewInitJob: Job? = null
    var webViewPaymentUserId: String? = null

    /**
     * It uses the same first-match selection as tvPriceText but drops nulls. Replay 1 with eager
     * sharing lets later collectors, such as the exit tracker, get the last arguments at once.
     */
    val paywallAnalyticArguments = combine(
        products,
        paymentInteractor.isOnlyWebViewPaymentAvailable,
    ) { products, isOnlyWebViewPaymentAvailable ->
        products.firstNotNullOfOrNull { product ->
            PaywallAnalyticArguments(this@PaywallViewModel)(product, isOnlyWebViewPaymentAvailable)
        }
    }
        .filterNotNull()
        .distinctUntilChanged()
        .shareIn(
            scope = viewModelIoScope,
            started = SharingStarted.Eagerly,
            replay = 1,
        )

    /**
     * Each collection runs in viewModelIoScope, so it stops when that scope is cancelled, and each
     * one gets its own handler instance.
     */
    init {
        appEventsRepository.isWebViewClosedFromCloseButton
            .onEach(CloseButtonHandler(this))
            .launchIn(viewModelIoScope)

        appEventsRepository.shouldStartWebViewPaymentFlow
            .onEach(WebViewStartHandler(this))
            .launchIn(viewModelIoScope)

        // A shown event is tracked each time a new distinct set of arguments appears, not just
        // once.
        paywallAnalyticArguments
            .onEach { arguments -> PaywallShownTracker(this@PaywallViewModel)(arguments) }
            .launchIn(viewModelIoScope)
    }

    internal fun closeScreenFlowAfterSuccessWebViewPayment() {
        logger.i { "[closeScreenFlowAfterSuccessWebViewPayment]" }
        // If the weak controller has been cleared, this is null and the plain pop below runs.
        val previousBackStackEntry = navigationHolder.weakController?.get()?.previousBackStackEntry
        val isPreviousScreenBoarding = previousBackStackEntry?.destination?.id == R.id.boardingFragment
        val authState = authInteractor.state.value
        logger.i {
            "[closeScreenFlowAfterSuccessWebViewPayment] isPreviousScreenBoarding=$isPreviousScreenBoarding" +
                " authState=$authState previousBackStackEntry=$previousBackStackEntry"
        }
        // Both conditions must hold. A boarding predecessor with any other auth state is just
        // popped back to.
        if (isPreviousScreenBoarding && authState == IAuthInteractor.State.HAS_SOCIALS_AUTH) {
            navigationHolder.safeCall { it.popBackStack(R.id.boardingFragment, true) }
            // Boarding was the first run's root: the run goes on to terms, as a skip does.
            navigationHolder.safeCall { it.navigate(R.id.termsFragment) }
            return
        }
        navigationHolder.popBackStack()
    }

    internal suspend fun onWebViewPaymentError(e: Throwable?) {
        // A cancelled payment job, for example one replaced by a new start or ended by onCleared,
        // shows no alert and leaves isLoading unchanged.
        if (e is CancellationException) return
        isLoading.value = false
        // The alert is always shown on the main dispatcher, whatever dispatcher the caller runs
        // on.
        withContext(Dispatchers.Main) {
            alertManager.showPaymentErrorAlert(onSupportClick = OpenTelegramSupport(this@PaywallViewModel))
        }
    }

    /**
     * An expired backend session signs the user out, so the next attempt starts with a fresh one.
     */
    internal suspend fun handleUnauthorizedSession() {
        // The flag is cleared first, so it is reset even if logout throws.
        isLoading.value = false
        authInteractor.logout(isShowMessage = true)
    }

    internal fun closeScreenAfterGooglePaymentFailure() {
        // The collection replays the last known arguments, so the exit event is sent with them at
        // once, and again for any later distinct arguments while the scope lives.
        paywallAnalyticArguments.onEach { arguments ->
            PaywallExitTracker(this@PaywallViewModel)(arguments)
        }.launchIn(viewModelIoScope)

        // FirstLaunch counts as true when unset. On a first launch, the whole graph is popped and
        // terms become the only destination; otherwise a single screen is popped.
        if (prefs.sharedPreferences.getBoolean("FirstLaunch", true)) {
            navigationHolder.safeCall { it.navigate(R.id.termsFragment, null, navOptions { popUpTo(it.graph.id) { inclusive = true } }) }
        } else {
            navigationHolder.popBackStack()
        }
    }

    override fun onCleared() {
        webViewInitJob?.cancel()
        (paymentInteractor as PaymentInteractorImpl).apply {
            // The completion flag is reset and monitoring stopped, so a later paywall does not see
            // this screen's completed invoice.
            isInvoicePaymentCompleted.value = false
            invoicePaymentMonitoringJob?.cancel()
        }
    }
}
