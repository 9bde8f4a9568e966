/*
 * Shows the sign-in sheet as a bottom sheet dialog whose Google and Apple buttons pass the chosen
 * provider to SignInDialogViewModel. The fragment only renders. It logs the opening, forwards
 * taps, and shows each provider's loading flag on that provider's button. On back press it logs
 * the exit and pops the stack through the view model's navigation holder.
 */
package app.garvedex.ui.signInDialog

import android.graphics.Color
import android.view.View

import androidx.activity.addCallback
import androidx.fragment.app.viewModels

import app.garvedex.core.model.SocialType
import app.garvedex.core.utils.listenFlowUpdates
import app.garvedex.core.utils.setClickListenerWithVibration
import app.garvedex.databinding.FragmentSigninDialogBinding
import app.garvedex.io.R

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class SignInDialogFragment : Hilt_SignInDialogFragment<FragmentSigninDialogBinding, SignInDialogViewModel>() {

    override val viewModel by viewModels<SignInDialogViewModel>()

    override fun getTheme(): Int = R.style.AppBottomSheetStyleDark

    override fun inflateViewBinding(): FragmentSigninDialogBinding {
        return FragmentSigninDialogBinding.inflate(layoutInflater)
    }

    override fun initView() {
        // The callback is tied to viewLifecycleOwner, so it is removed when this view is
        // destroyed. Because it intercepts back, the exit is logged before the pop.
        requireActivity()
            .onBackPressedDispatcher
            .addCallback(viewLifecycleOwner) {
                viewModel.analytics.loginExit(viewModel.navArgs.source)
                viewModel.navigationHolder.popBackStack()
            }
        viewModel.analytics.login(viewModel.navArgs.source)

        binding.btnGoogle.setClickListenerWithVibration { viewModel.onSocialLoginClick(SocialType.GOOGLE) }
        binding.btnApple.setClickListenerWithVibration { viewModel.onSocialLoginClick(SocialType.APPLE) }

        // Each flag is watched separately, so a Google sign-in shows a spinner only on the Google
        // button.
        listenFlowUpdates(viewModel.isGoogleAuthLoading) { isLoading ->
            when (isLoading) {
                true -> binding.btnGoogle.startLoading()
                false -> binding.btnGoogle.stopLoading()
            }
        }
        listenFlowUpdates(viewModel.isAppleAuthLoading) { isLoading ->
            when (isLoading) {
                true -> binding.btnApple.startLoading()
                false -> binding.btnApple.stopLoading()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The cast yields null if the dialog is not a bottom sheet, and the safe-call chain then
        // skips the whole adjustment.
        val bsDialog = dialog as? BottomSheetDialog
        val bottomSheet = bsDialog?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
        bottomSheet?.let {
            val behavior = BottomSheetBehavior.from(it)
            // Forces the expanded state on every start, so the sheet does not open at its peek
            // height.
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            it.setBackgroundColor(Color.TRANSPARENT)
        }
    }
}
