/*
 * Runs the terms screen. On view setup it reports an analytics event. It then shows the view
 * model's description text, with tappable links enabled. A tap on the continue button starts the
 * view model's suspend continue step, scoped to the view's lifecycle.
 */
package app.garvedex.ui.terms

import android.text.method.LinkMovementMethod
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.garvedex.core.shared.flow.impl.AmplitudeAnalyticsImpl
import app.garvedex.core.utils.setClickListenerWithVibration
import app.garvedex.databinding.FragmentTermsBinding
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint
class TermsFragment : Hilt_TermsFragment<FragmentTermsBinding, TermsViewModel>() {
    override val viewModel: TermsViewModel by viewModels()

    @Inject
    lateinit var analytics: AmplitudeAnalyticsImpl

    override fun initView() {
        // amplitude is nullable, so the event is tracked only when it is set, while the logger
        // line below always runs.
        analytics.amplitude?.track("onboarding_2_data_we_use")
        analytics.logger.info { "onboarding_2_data_we_use" }
    }

    override fun initListeners() {
        binding.tvDescription.run {
            // LinkMovementMethod lets the ClickableSpan inside the description receive taps;
            // without it the link text would not respond.
            movementMethod = LinkMovementMethod.getInstance()
            text = viewModel.description
        }
        binding.btnContinue.setClickListenerWithVibration {
            // onContinueClick is suspend, so it is launched in the view lifecycle scope, which
            // cancels it if the view is destroyed mid-call.
            viewLifecycleOwner.lifecycleScope.launch {
                viewModel.onContinueClick()
            }
        }
    }

    override fun inflateViewBinding(): FragmentTermsBinding {
        return FragmentTermsBinding.inflate(layoutInflater)
    }
}
