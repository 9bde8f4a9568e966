/*
 * Shows the sign-in screen and forwards its input to SignInViewModel: the Google, Apple and skip
 * buttons and the system back gesture each call a view-model method, with back treated like skip.
 * State flows the other way: initView subscribes to the view model's uid and per-provider loading
 * flows and to the active subscription info, redrawing the matching views on each update. Tapping
 * the user id row copies the uid.
 */
package app.garvedex.ui.signIn

import androidx.activity.addCallback
import androidx.fragment.app.viewModels

import app.garvedex.core.data.payment.IPaymentInteractor
import app.garvedex.core.model.SocialType
import app.garvedex.databinding.FragmentSigninBinding
import app.garvedex.io.R

import dagger.hilt.android.AndroidEntryPoint

import app.garvedex.core.utils.listenFlowUpdates

import javax.inject.Inject

import app.garvedex.core.ui.util.insertInfoClipboardIfNeeded
import app.garvedex.core.utils.setClickListenerWithVibration
import app.garvedex.core.ui.util.userIdShorten

@AndroidEntryPoint
class SignInFragment : Hilt_SignInFragment<FragmentSigninBinding, SignInViewModel>() {

    @Inject
    lateinit var paymentInteractor: IPaymentInteractor

    override fun inflateViewBinding() = FragmentSigninBinding.inflate(layoutInflater)

    override val viewModel by viewModels<SignInViewModel>()

    override fun initView() {
        // Обработка стандартного кнопки "назад"
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            viewModel.onSkipClick()
        }
        // Лог аналитики
        viewModel.analytics.login(viewModel.navArgs.source)

        binding.btnGoogle.setClickListenerWithVibration {
            viewModel.onSocialLoginClick(SocialType.GOOGLE)
        }

        binding.btnApple.setClickListenerWithVibration {
            viewModel.onSocialLoginClick(SocialType.APPLE)
        }

        binding.btnSkip.setClickListenerWithVibration {
            viewModel.onSkipClick()
        }

        listenFlowUpdates(paymentInteractor.activeSubscriptionInfo) {
            // Only nullness matters here: any non-null subscription info shows yes.
            if (it == null) {
                binding.tvSubStatusValue.text = getString(R.string.no)
            } else {
                binding.tvSubStatusValue.text = getString(R.string.yes)
            }
        }

        listenFlowUpdates(viewModel.uidFlow) { uid ->
            binding.tvUserId.text = uid?.userIdShorten()
        }

        listenFlowUpdates(viewModel.isGoogleAuthLoading) { isLoading ->
            if (isLoading)
                binding.btnGoogle.startLoading()
            else
                binding.btnGoogle.stopLoading()
        }

        listenFlowUpdates(viewModel.isAppleAuthLoading) { isLoading ->
            if (isLoading)
                binding.btnApple.startLoading()
            else
                binding.btnApple.stopLoading()
        }

        binding.userIdRoot.setClickListenerWithVibration {
            // Reads the uid at tap time; when it is null nothing is copied and no snackbar
            // appears.
            viewModel.uidFlow.value?.also {
                insertInfoClipboardIfNeeded(
                    it,
                    viewModel.clipboardManager,
                    viewModel.snackbarManager,
                    viewModel.resources.getString(R.string.user_id_copied)
                )
            }
        }
    }

}
