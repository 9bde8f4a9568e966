/*
 * Drives the sign-in screen by exposing per-provider loading flags and a user-id flow, starting
 * social sign-in and deciding how to leave the screen. A social login click raises the matching
 * loading flag, awaits the auth interactor's boolean result and lowers the flag. On success it
 * exits through the same path as the skip button. Exiting reports the navigation source to
 * analytics. It then resets navigation to the graph start when a paywall sits directly behind this
 * screen, or otherwise pops back.
 */
package app.garvedex.ui.signIn

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.navigation.navOptions

import app.garvedex.core.data.auth.IAuthInteractor
import app.garvedex.core.model.SocialType
import app.garvedex.core.shared.flow.impl.AmplitudeAnalyticsImpl
import app.garvedex.core.ui.base.BaseViewModel
import app.garvedex.core.utils.AppPreferencesStore
import app.garvedex.core.utils.getLogger
import app.garvedex.core.utils.impl.AndroidClipboardManager
import app.garvedex.core.utils.impl.NavigationHolderImpl
import app.garvedex.core.utils.impl.ResourcesImpl
import app.garvedex.core.utils.impl.SnackbarManagerImpl
import app.garvedex.feature.auth.AuthInteractor
import app.garvedex.io.R

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

import com.google.firebase.auth.FirebaseAuth

class SignInViewModel(
    private val authInteractor: AuthInteractor,
    private val navigationHolder: NavigationHolderImpl,
    val analytics: AmplitudeAnalyticsImpl,
    private val savedStateHandle: SavedStateHandle,
    val snackbarManager: SnackbarManagerImpl,
    val clipboardManager: AndroidClipboardManager,
    val resources: ResourcesImpl,
    private val appPreferencesStore: AppPreferencesStore,
) : BaseViewModel() {

    // region constants

    private val logger = getLogger()

    // endregion

    // region variables

    val navArgs by lazy { SignInFragmentArgs.fromSavedStateHandle(savedStateHandle) }

    // endregion

    // region models

    val isGoogleAuthLoading = MutableStateFlow(false)
    val isAppleAuthLoading = MutableStateFlow(false)

    /**
     * Holds "" until first collected, because Lazily starts the combine only when a subscriber
     * appears. After that, each change in profile or auth state recomputes the id, which is null
     * when neither the stored profile nor Firebase has a current user.
     */
    val uidFlow: StateFlow<String?> = combine(authInteractor.storedProfile, authInteractor.state) { model, state ->
        when (state) {
            // Before any auth exists, the id kept for the device in preferences is used instead.
            IAuthInteractor.State.INITIAL -> appPreferencesStore.deviceUserId
            IAuthInteractor.State.HAS_ANONYMOUS_AUTH, IAuthInteractor.State.HAS_SOCIALS_AUTH ->
                model?.uid ?: FirebaseAuth.getInstance().currentUser?.uid
        }
    }.stateIn(viewModelIoScope, SharingStarted.Lazily, "")

    // endregion

    // region methods

    fun onSocialLoginClick(type: SocialType) {
        viewModelScope.launch {
            // The when is exhaustive over the two providers, so each click toggles only its own
            // button's flag.
            val loadingFlow = when (type) {
                SocialType.GOOGLE -> isGoogleAuthLoading
                SocialType.APPLE -> isAppleAuthLoading
            }
            loadingFlow.value = true

            val isSuccess = authInteractor.signInWithSocials(socialType = type, parentScreen = navArgs.source)
            // Reset before the branch so the spinner stops whether sign-in succeeded or not.
            loadingFlow.value = false
            if (isSuccess) onSkipClick()
        }
    }

    fun onSkipClick() {
        val source = navArgs.source

        analytics.loginExit(source)

        // If the held controller is null or collected, previousEntry is null, so the paywall check
        // is false and the plain pop below runs.
        val controller = navigationHolder.weakController?.get()
        val previousEntry = controller?.previousBackStackEntry
        val isPreviousScreenPaywall = previousEntry?.destination?.id == R.id.paywallFragment
        logger.i {
            "[doExitFromScreenInternal] isPreviousScreenPaywall=$isPreviousScreenPaywall previousBackStackEntry=$previousEntry"
        }
        if (isPreviousScreenPaywall) {
            // Leaves sign-in and the paywall behind it by clearing the whole graph from the back stack
            navigationHolder.safeCall { navController ->
                navController.navigate(
                    navController.graph.startDestinationId,
                    null,
                    navOptions { popUpTo(navController.graph.id) { inclusive = true } },
                )
            }
            return
        }
        navigationHolder.popBackStack()
    }

    // endregion
}
