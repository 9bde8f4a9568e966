/*
 * Drives a profile screen: it shows the stored profile and its uid, copies the email to the
 * clipboard, and runs logout or account removal. Logout and account removal each show a suspending
 * confirmation alert in viewModelIoScope, and only a POSITIVE result goes on. The confirmed step
 * sets isLoading while the interactor call runs. It then pops the back stack on the main
 * dispatcher.
 */
package app.garvedex.ui.profile

import app.garvedex.core.data.payment.IPaymentInteractor
import app.garvedex.core.ui.base.BaseViewModel
import app.garvedex.core.ui.util.insertInfoClipboardIfNeeded
import app.garvedex.core.utils.AppPreferencesStore
import app.garvedex.core.utils.IAlertManager
import app.garvedex.core.utils.getLogger
import app.garvedex.core.utils.impl.AlertManagerImpl
import app.garvedex.core.utils.impl.AndroidClipboardManager
import app.garvedex.core.utils.impl.NavigationHolderImpl
import app.garvedex.core.utils.impl.ResourcesImpl
import app.garvedex.core.utils.impl.SnackbarManagerImpl
import app.garvedex.feature.auth.AuthInteractor
import app.garvedex.io.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProfileViewModel(
    private val authInteractor: AuthInteractor,
    private val navigationHolder: NavigationHolderImpl,
    private val alertManager: AlertManagerImpl,
    private val paymentInteractor: IPaymentInteractor,
    val snackbarManager: SnackbarManagerImpl,
    val clipboardManager: AndroidClipboardManager,
    val resources: ResourcesImpl,
    private val appPreferencesStore: AppPreferencesStore,
) : BaseViewModel() {
    private val logger = getLogger()
    val storedProfile = authInteractor.storedProfile
    val isLoading = MutableStateFlow(false)

    /**
     * Because combine is used, uid is re-read from the latest profile whenever the profile or the
     * auth state emits. It is null while the profile is null, and "" until the first combined
     * value. Eagerly starts collecting when the view model is created.
     */
    val uidFlow = flowAnyInternal(
        flow1 = storedProfile,
        flow2 = authInteractor.state,
    ) {
        uid
    }.stateIn(viewModelIoScope, SharingStarted.Eagerly, "")

    private suspend fun onLogoutConfirmClick() {
        isLoading.value = true
        // The loading flag is cleared and navigation happens only after logout returns, so the
        // screen is left after the session is gone.
        authInteractor.logout(isShowMessage = true)
        isLoading.value = false
        // The coroutine runs in viewModelIoScope, so popping the back stack is switched to
        // Dispatchers.Main.
        withContext(Dispatchers.Main) {
            navigationHolder.popBackStack()
        }
    }

    fun onLogoutClick() {
        viewModelIoScope.launch {
            val dialogResult = alertManager.showAlertSuspend {
                titleRes = R.string.logout_confirmation
                messageRes = R.string.log_out_confirmation_message
                positiveButtonTextRes = R.string.yes_logout
                negativeButtonTextRes = R.string.cancel
            }
            logger.i { "[onLogoutClick] dialogResult=$dialogResult" }
            // Any result other than POSITIVE, such as cancel, leaves the user logged in and does
            // nothing more.
            when (dialogResult) {
                IAlertManager.Result.POSITIVE -> {
                    onLogoutConfirmClick()
                }
                else -> Unit
            }
        }
    }

    private suspend fun onRemoveAccountConfirmClick() {
        isLoading.value = true
        authInteractor.removeAccount()
        isLoading.value = false
        withContext(Dispatchers.Main) {
            navigationHolder.popBackStack()
        }
    }

    fun onRemoveAccountClick() {
        viewModelIoScope.launch {
            // The subscription flag is read once, at click time. For example, true picks the
            // premium-warning message. The dialog has no title, unlike the logout one.
            val hasSubscription = paymentInteractor.hasSubscription.value
            val messageResId = if (hasSubscription) {
                R.string.remove_account_confirmation_message_with_premium
            } else {
                R.string.remove_account_confirmation_message_without_premium
            }
            val dialogResult = alertManager.showAlertSuspend {
                messageRes = messageResId
                positiveButtonTextRes = R.string.remove_account_button
                negativeButtonTextRes = R.string.cancel
            }
            logger.i { "[onRemoveAccountClick] dialogResult=$dialogResult" }
            when (dialogResult) {
                IAlertManager.Result.POSITIVE -> {
                    onRemoveAccountConfirmClick()
                }
                else -> Unit
            }
        }
    }

    fun onEmailCopy() {
        // If there is no stored profile or no email, nothing is copied and no snackbar is shown.
        storedProfile.value?.email?.let {
            insertInfoClipboardIfNeeded(
                value = it,
                clipboardManager = clipboardManager,
                snackbarManager = snackbarManager,
                message = resources.getString(R.string.email_copied)
            )
        }
    }
}

/**
 * Recomputes the block on the latest value of flow1 whenever either flow emits; a null value of
 * flow1 gives null.
 */
private fun <T : Any, R> flowAnyInternal(flow1: Flow<T?>, flow2: Flow<*>, block: T.() -> R): Flow<R?> =
    combine(flow1, flow2) { value, _ -> value?.block() }
