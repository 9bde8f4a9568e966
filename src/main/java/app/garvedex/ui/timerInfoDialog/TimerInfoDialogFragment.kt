/*
 * Shows a bottom-sheet dialog whose image, title and body text come from the view model's
 * infoState, and which leads to the paywall. initView reads infoState, so it must be assigned
 * before the view is set up. The offer text then follows the payment interactor's trial flow. The
 * button passes TIMER_ABOUT or TIMER_FINISHED to the paywall navigation as its source.
 */
package app.garvedex.ui.timerInfoDialog

import android.view.View

import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels

import app.garvedex.core.data.payment.IPaymentInteractor
import app.garvedex.core.shared.flow.payment.PaymentInteractorImpl
import app.garvedex.core.model.ParentScreen
import app.garvedex.core.ui.base.DialogContentHeight
import app.garvedex.databinding.FragmentTimerInfoBinding
import app.garvedex.io.R

import dagger.hilt.android.AndroidEntryPoint

import app.garvedex.core.utils.listenFlowUpdates

import javax.inject.Inject

@AndroidEntryPoint
class TimerInfoDialogFragment : Hilt_TimerInfoDialogFragment<FragmentTimerInfoBinding, TimerInfoDialogViewModel>() {
    override val viewModel: TimerInfoDialogViewModel by viewModels()
    override val isBottomSheetDialog = true
    override val dialogContentHeight = DialogContentHeight.Custom(0.85f)

    @Inject
    lateinit var paymentInteractor: IPaymentInteractor

    override fun getTheme() = R.style.AppBottomSheetStyleLight

    override fun inflateViewBinding(): FragmentTimerInfoBinding = FragmentTimerInfoBinding.inflate(layoutInflater)

    override fun initView() {
        binding.run {
            dialogImage.setImageDrawable(ContextCompat.getDrawable(requireContext(), viewModel.infoState.imageResId))
            dialogTitle.text = getString(viewModel.infoState.titleResId)
            dialogContent.text = getString(viewModel.infoState.contentResId)
        }
        // Show the trial or the no-trial offer depending on trial availability
        listenFlowUpdates((paymentInteractor as PaymentInteractorImpl).isTrialAvailable) { hasTrial ->
            binding.run {
                // Exactly one offer is visible: with a trial, both trial views show and the
                // no-trial title is gone; without one, the reverse.
                buyPremiumTitleWithTrial.visibility = if (hasTrial) View.VISIBLE else View.GONE
                buyPremiumSubtitleWithTrial.visibility = if (hasTrial) View.VISIBLE else View.GONE
                buyPremiumTitleNoTrial.visibility = if (!hasTrial) View.VISIBLE else View.GONE
            }
        }
        binding.btnTryPremium.setOnClickListener {
            // Any state other than HAS_TIME is reported to the paywall as TIMER_FINISHED.
            val parentScreen = if (viewModel.infoState == TimerInfoState.HAS_TIME) {
                ParentScreen.TIMER_ABOUT
            } else {
                ParentScreen.TIMER_FINISHED
            }
            navigateSafe(
                directions = TimerInfoDialogFragmentDirections.actionTimerInfoDialogFragmentToPaywallFragment(parentScreen)
            )
        }

    }
}
