/*
 * Shows the onboarding screen: initView logs two onboarding events to Amplitude and to the logger,
 * and the continue button navigates to the paywall, passing ONBOARDING as its source. While the
 * screen is resumed, the activity is locked to portrait, and pausing releases that lock.
 */
package app.garvedex.ui.boarding

import android.content.pm.ActivityInfo
import androidx.fragment.app.viewModels
import app.garvedex.core.model.ParentScreen
import app.garvedex.core.shared.flow.impl.AmplitudeAnalyticsImpl
import app.garvedex.core.utils.AppPreferencesStore
import app.garvedex.databinding.FragmentBoardingBinding
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import app.garvedex.core.utils.setClickListenerWithVibration

/** Onboarding screen that leads the user on to the paywall. */
@AndroidEntryPoint
class BoardingFragment : Hilt_BoardingFragment<FragmentBoardingBinding, BoardingViewModel>() {

    override val viewModel: BoardingViewModel by viewModels()

    @Inject lateinit var analytics: AmplitudeAnalyticsImpl

    @Inject lateinit var prefs: AppPreferencesStore

    override fun inflateViewBinding(): FragmentBoardingBinding =
        FragmentBoardingBinding.inflate(layoutInflater)

    override fun initView() {

        // amplitude is nullable, so each event reaches Amplitude only when it exists, while the
        // matching logger line runs either way.
        analytics.amplitude?.track("onboarding")
        analytics.logger.info { "onboarding" }

        analytics.amplitude?.track("onboarding_1_safe_access")
        analytics.logger.info { "onboarding_1_safe_access" }

    }

    override fun initListeners() {
        binding.btnContinue.setClickListenerWithVibration {
            // ONBOARDING tells the paywall which screen opened it.
            val action = BoardingFragmentDirections.actionBoardingFragmentToPaywallFragment(ParentScreen.ONBOARDING)
            navController?.navigate(action)
        }
    }

    override fun onPause() {
        super.onPause()
        // Clearing the lock in onPause keeps portrait from carrying over to the next screen, and
        // onResume sets it again on return.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    override fun onResume() {
        super.onResume()
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }
}
