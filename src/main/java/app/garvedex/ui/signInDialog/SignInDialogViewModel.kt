/*
 * Runs social sign-in for the sign-in sheet and decides where the user goes next. A click picks
 * the provider's loading flag and sets it while AuthInteractor signs in, then clears it; the
 * fragment shows those flags on its buttons. After a successful sign-in, the current subscription
 * state chooses the next step. With a subscription, the user sees a success alert. Without one,
 * the web payment flow is requested and the sheet closes.
 */
package app.garvedex.ui.signInDialog

import androidx.lifecycle.SavedStateHandle

import app.garvedex.core.data.payment.IPaymentInteractor
import app.garvedex.core.model.SocialType
import app.garvedex.core.shared.flow.impl.AmplitudeAnalyticsImpl
import app.garvedex.core.ui.base.BaseViewModel
import app.garvedex.core.utils.AlertEvent
import app.garvedex.core.utils.UiText
import app.garvedex.core.utils.asUiText
import app.garvedex.core.utils.getLogger
import app.garvedex.core.utils.impl.AlertManagerImpl
import app.garvedex.core.utils.impl.NavigationHolderImpl
import app.garvedex.feature.auth.AuthInteractor
import app.garvedex.flow.AppEventRepository
import app.garvedex.ui.signIn.SignInFragmentArgs

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class SignInDialogViewModel(
    private val authInteractor: AuthInteractor,
    val navigationHolder: NavigationHolderImpl,
    val analytics: AmplitudeAnalyticsImpl,
    private val savedStateHandle: SavedStateHandle,
    private val appEventRepository: AppEventRepository,
    private val paymentInteractor: IPaymentInteractor,
    private val alertManager: AlertManagerImpl,
): BaseViewModel() {

    private val logger = getLogger()

    /**
     * Lazy, so the arguments are read from the saved state only on first use, for example when the
     * fragment logs the source.
     */
    val navArgs by lazy { SignInFragmentArgs.fromSavedStateHandle(savedStateHandle) }

    val isGoogleAuthLoading = MutableStateFlow<Boolean>(false)
    val isAppleAuthLoading = MutableStateFlow<Boolean>(false)

    /**
     * For a failed Google sign-in, the Google flag goes true and then false, and nothing else
     * happens. Repeated clicks each launch their own coroutine.
     */
    fun onSocialLoginClick(type: SocialType) {
        viewModelMainScope.launch {
            when(type) {
                SocialType.GOOGLE -> isGoogleAuthLoading
                SocialType.APPLE -> isAppleAuthLoading
            }.value = true
            val isOk = authInteractor.signInWithSocials(type, navArgs.source)
            when(type) {
                SocialType.GOOGLE -> isGoogleAuthLoading
                SocialType.APPLE -> isAppleAuthLoading
            }.value = false
            // Read after sign-in finishes, so it reflects whatever the payment interactor holds at
            // that moment.
            val hasSubscription = paymentInteractor.hasSubscription.value
            logger.i { "[onSocialLoginClick] isOk=$isOk hasSubscription=$hasSubscription" }
            if (isOk) {
                if (hasSubscription) {
                    val event = object : AlertEvent.Success {
                        override val buttonText: UiText = "Ok".asUiText()
                        override val title: UiText = "Subscription is active!".asUiText()
                        override val subtitle: UiText = "Open Garvedex app to enjoy subscription features".asUiText()
                        // There is no positive action, and this branch does not pop the sheet, so
                        // the sheet stays open behind the alert.
                        override val onPositiveButtonClick: (() -> Unit)? = null
                    }
                    alertManager.showAlert(event)
                } else {
                    appEventRepository.shouldStartWebViewPaymentFlow.tryEmit(Unit)
                    navigationHolder.popBackStack()
                }
            }
        }
    }
}
