/*
 * Shows the paywall and hands each user action to the view model. It mirrors view-model and
 * payment-interactor flows onto the views. The continue button reads the auth and payment states
 * at tap time and picks one of four routes: start web payment, open sign-in, start a Google
 * purchase or close the screen. The injected payment interactor is cast to PaymentInteractorImpl
 * to read whether only web payment is available. The activity is held in portrait from onResume to
 * onPause.
 */
package app.garvedex.ui.paywall

import android.content.pm.ActivityInfo

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.navArgs

import app.garvedex.core.data.auth.IAuthInteractor
import app.garvedex.core.data.payment.IPaymentInteractor
import app.garvedex.core.model.CardPaymentType
import app.garvedex.core.model.Constants
import app.garvedex.core.model.ParentScreen
import app.garvedex.core.shared.flow.payment.PaymentInteractorImpl
import app.garvedex.core.utils.AppPreferencesStore
import app.garvedex.databinding.FragmentPaywallBinding
import app.garvedex.io.R

import dagger.hilt.android.AndroidEntryPoint

import app.garvedex.core.utils.listenFlowUpdates

import javax.inject.Inject

import app.garvedex.core.utils.setClickListenerWithVibration

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

@AndroidEntryPoint
internal class PaywallFragment : Hilt_PaywallFragment<FragmentPaywallBinding, PaywallViewModel>() {

    /**
     * Read only once, to log the subscription id when the view is set up.
     */
    @Inject
    lateinit var prefs: AppPreferencesStore
    override val viewModel by viewModels<PaywallViewModel>()
    private val args: PaywallFragmentArgs by navArgs()

    /**
     * Cast to PaymentInteractorImpl in initSubscribers, so binding any other implementation throws
     * ClassCastException.
     */
    @Inject
    lateinit var paymentInteractor: IPaymentInteractor

    override fun initListeners() {
        // Skip closes the screen through the same path as a failed Google payment.
        binding.btnSkip.setClickListenerWithVibration { viewModel.closeScreenAfterGooglePaymentFailure() }
        binding.tvTerms.setClickListenerWithVibration {
            // Each tap starts a new collection on the IO scope that logs once per emitted argument
            // set. The browser opens right away without waiting for the log.
            viewModel.paywallAnalyticArguments
                .map { arguments -> viewModel.logTermsClick(arguments) }
                .launchIn(viewModel.viewModelIoScope)
            viewModel.browserOpener.openUrl(Constants.tncWebsite)
        }
        binding.tvPrivacy.setClickListenerWithVibration {
            viewModel.paywallAnalyticArguments
                .map { arguments -> viewModel.logPrivacyClick(arguments) }
                .launchIn(viewModel.viewModelIoScope)
            viewModel.browserOpener.openUrl(Constants.ppWebsite)
        }

        // Writing the card type into the view model's flow is all the click does; the subscriber
        // in initSubscribers repaints both cards.
        binding.rootCardRu.setClickListenerWithVibration {
            viewModel.selectedCardPaymentType.value = CardPaymentType.RU
        }
        binding.rootCardWorld.setClickListenerWithVibration {
            viewModel.selectedCardPaymentType.value = CardPaymentType.WORLD
        }
    }

    override fun initSubscribers() {
        // Each emission gives the chosen card the selected drawable and the other one the
        // unselected drawable, so exactly one card looks selected.
        listenFlowUpdates(viewModel.selectedCardPaymentType) { type ->
            when(type){
                CardPaymentType.RU -> {
                    binding.rootCardRu.background = ContextCompat.getDrawable(requireContext(), R.drawable.paywall_card_payment_type_selected)
                    binding.rootCardWorld.background = ContextCompat.getDrawable(requireContext(), R.drawable.paywall_card_payment_type_unselected)
                }
                CardPaymentType.WORLD -> {
                    binding.rootCardWorld.background = ContextCompat.getDrawable(requireContext(), R.drawable.paywall_card_payment_type_selected)
                    binding.rootCardRu.background = ContextCompat.getDrawable(requireContext(), R.drawable.paywall_card_payment_type_unselected)
                }
            }
        }
        // True means only web payment is offered. Then the card choice and its label show, the
        // description shrinks from 14f to 12f and the cover image changes.
        listenFlowUpdates((paymentInteractor as PaymentInteractorImpl).isOnlyWebViewPaymentAvailable) { isShow ->
            binding.rootCardRu.isVisible = isShow
            binding.rootCardWorld.isVisible = isShow
            binding.tvPaymentMethods.isVisible = isShow

            binding.tvDescription.textSize = if(isShow)12f else 14f
            binding.ivCover.setImageDrawable(ContextCompat.getDrawable(requireContext(), if (isShow) R.drawable.img_paywall_for_lava else R.drawable.img_paywall))
        }

        listenFlowUpdates(viewModel.tvPriceText) { price -> binding.tvPrice.text = price }
        listenFlowUpdates(viewModel.isTrialBlockVisible) { isVisible -> binding.tvTrial.isVisible = isVisible }
        // Toggles the button's loading state so each purchase or initialization shows progress.
        listenFlowUpdates(viewModel.isLoading) { isLoading -> if (isLoading) binding.btnContinue.startLoading() else binding.btnContinue.stopLoading() }
    }

    override fun initView() {
        logger.i { "[initView] subscriptionId: ${prefs.subscriptionId}" }

        binding.btnContinue.setClickListenerWithVibration {
            // The states are read once via value at tap time, so later changes do not affect this
            // tap.
            val authState = viewModel.authInteractor.state.value
            val paymentInteractor = viewModel.paymentInteractor as PaymentInteractorImpl
            val isOnlyWebViewPaymentAvailable = paymentInteractor.isOnlyWebViewPaymentAvailable.value
            viewModel.logger.i { "[onContinueClick] authState=$authState isOnlyWebViewPaymentAvailable=$isOnlyWebViewPaymentAvailable" }

            when {
                // Web-only with social auth starts web payment initialization, and web-only with
                // any other auth state opens sign-in.
                isOnlyWebViewPaymentAvailable -> {
                    when (authState) {
                        IAuthInteractor.State.HAS_SOCIALS_AUTH -> {
                            // Any earlier initialization job is cancelled first, so repeated taps
                            // leave only the latest one running.
                            viewModel.webViewInitJob?.cancel()
                            viewModel.webViewInitJob = viewModel.viewModelIoScope.launch {
                                viewModel.initializeWebViewPayment()
                            }
                        }
                        // Web payment needs a social account: sign in first.
                        else -> viewModel.navigationHolder.safeCall {
                            // The source argument tells the sign-in dialog that it was opened from
                            // the paywall.
                            it.navigate(R.id.action_paywallFragment_to_signInDialog, bundleOf("source" to ParentScreen.PAYWALL))
                        }
                    }
                } else -> when (paymentInteractor.state.value) {
                    // Only READY (products loaded, the state the interactor sets) starts a
                    // purchase; every other state closes the screen through the same path as a
                    // failed Google payment.
                    IPaymentInteractor.State.READY -> {
                        // Launched on viewModelScope, unlike the IO-scope web initialization
                        // above.
                        viewModel.viewModelScope.launch {
                            viewModel.doGooglePurchaseInternal()
                        }
                    }
                    else -> {
                        viewModel.closeScreenAfterGooglePaymentFailure()
                    }
                }
            }
        }
    }

    // The paywall is locked to portrait while it is in the foreground
    override fun onResume() {
        super.onResume()
        // The activity reference can be null here, and the safe call then skips the lock.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onPause() {
        super.onPause()
        // Returns the activity to unspecified orientation so the lock does not outlive this screen
        // in the foreground.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    /**
     * Inflated with no parent, since the binding is built here and handed back to the base class.
     */
    override fun inflateViewBinding(): FragmentPaywallBinding = FragmentPaywallBinding.inflate(layoutInflater)
}
