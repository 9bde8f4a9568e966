/*
 * Shows a full-height bottom-sheet menu whose rows react to three interactor flows and whose click
 * handlers navigate in-app, open web or Telegram links, or restore a purchase. During initView,
 * the flow listeners toggle view visibility: sign-in state picks the profile or sign-in row, an
 * active subscription hides the premium button with its gradient, and trial availability swaps the
 * buy-premium titles. Analytics events are logged before the matching external link opens. After
 * layout, the scroll view is nudged downward, and onResume repeats the nudge each time the menu
 * returns to the foreground.
 */
package app.garvedex.ui.menu

import android.net.Uri
import android.view.View

import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope

import app.garvedex.core.data.auth.IAuthInteractor
import app.garvedex.core.data.payment.IPaymentInteractor
import app.garvedex.core.model.Constants
import app.garvedex.core.model.ParentScreen
import app.garvedex.core.shared.flow.impl.AmplitudeAnalyticsImpl
import app.garvedex.core.shared.flow.impl.ErrorTrackerImpl
import app.garvedex.core.shared.flow.payment.PaymentInteractorImpl
import app.garvedex.core.ui.base.DialogContentHeight
import app.garvedex.core.ui.util.doAfterMeasured
import app.garvedex.core.utils.listenFlowUpdates
import app.garvedex.core.utils.setClickListenerWithVibration
import app.garvedex.core.utils.startActivityByUriSafe
import app.garvedex.databinding.FragmentMenuBinding
import app.garvedex.feature.auth.AuthInteractor
import app.garvedex.io.R

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import kotlinx.coroutines.launch

@AndroidEntryPoint
class MenuFragment : Hilt_MenuFragment<FragmentMenuBinding, MenuViewModel>() {

    override val isBottomSheetDialog = true

    /**
     * Full height asks the base dialog to stretch its content over the whole sheet instead of
     * wrapping it.
     */
    override val dialogContentHeight = DialogContentHeight.FullHeight


    @Inject
    lateinit var authInteractor: AuthInteractor

    @Inject
    lateinit var analytics: AmplitudeAnalyticsImpl

    @Inject
    lateinit var paymentInteractor: IPaymentInteractor

    @Inject
    lateinit var tracker: ErrorTrackerImpl

    @Inject
    lateinit var browserOpener: app.garvedex.core.utils.impl.BrowserOpenerImpl

    /**
     * Applies the light bottom-sheet style as this dialog's theme.
     */
    override fun getTheme(): Int = R.style.AppBottomSheetStyleLight

    /**
     * viewModels() scopes the ViewModel to this fragment, so it survives configuration changes
     * with it.
     */
    override val viewModel: MenuViewModel by viewModels()

    override fun inflateViewBinding(): FragmentMenuBinding = FragmentMenuBinding.inflate(layoutInflater)

    override fun initView() {
        analytics.screenView("menu")

        val btnTryPremium = binding.btnTryPremium
        val bgGradient = binding.bgGradient
        val tvProfile = binding.tvProfile
        val tvSignIn = binding.tvSignIn

        // Only HAS_SOCIALS_AUTH shows the profile row; every other state shows the sign-in row
        // instead, so exactly one of the two is visible.
        listenFlowUpdates(authInteractor.state) { state ->
            val isSocialsAuth = state == IAuthInteractor.State.HAS_SOCIALS_AUTH
            tvProfile.visibility = if (isSocialsAuth) View.VISIBLE else View.GONE
            tvSignIn.visibility = if (isSocialsAuth) View.GONE else View.VISIBLE
        }

        // hasSubscription is read through PaymentInteractorImpl; when true, the premium button and
        // its gradient backdrop are hidden together.
        listenFlowUpdates((paymentInteractor as PaymentInteractorImpl).hasSubscription) { hasAccess ->
            btnTryPremium.visibility = if (hasAccess) View.GONE else View.VISIBLE
            bgGradient.visibility = if (hasAccess) View.GONE else View.VISIBLE
        }

        val tvFrequentlyAskedQuestions = binding.tvFrequentlyAskedQuestions
        val supportRoot = binding.supportRoot
        val tvConditions = binding.tvConditions
        val tvPrivacy = binding.tvPrivacy
        val tgChannelRoot = binding.tgChannelRoot
        val tvRestore = binding.tvRestore
        val trialTitle = binding.buyPremiumTitleWithTrial
        val trialSubtitle = binding.buyPremiumSubtitleWithTrial
        val noTrialTitle = binding.buyPremiumTitleNoTrial

        // With a trial available, the trial title and subtitle show together and the no-trial
        // title is hidden; otherwise the reverse.
        listenFlowUpdates((paymentInteractor as PaymentInteractorImpl).isTrialAvailable) { isAvailable ->
            trialTitle.visibility = if (isAvailable) View.VISIBLE else View.GONE
            trialSubtitle.visibility = if (isAvailable) View.VISIBLE else View.GONE
            noTrialTitle.visibility = if (isAvailable) View.GONE else View.VISIBLE
        }

        tvProfile.setClickListenerWithVibration {
            navigateSafe(MenuFragmentDirections.actionMenuToProfileFragment())
        }

        tvSignIn.setClickListenerWithVibration {
            // MENU is passed as the parent screen, telling the sign-in destination where it was
            // opened from.
            navigateSafe(MenuFragmentDirections.actionHomeFragmentToSignInFragment(ParentScreen.MENU))
        }

        tvFrequentlyAskedQuestions.setClickListenerWithVibration {
            analytics.screenView("menu_faq")
            browserOpener.openUrl(Constants.faqWebsite)
        }

        supportRoot.setClickListenerWithVibration {
            analytics.screenView("menu_support")
            // If the fragment has no activity when the click arrives, the handler returns after
            // the screen view is already logged.
            val activity = activity ?: return@setClickListenerWithVibration
            activity.startActivityByUriSafe(Uri.parse("https://t.me/vendor_support"), tracker)
        }

        tvConditions.setClickListenerWithVibration {
            analytics.screenView("menu_terms")
            browserOpener.openUrl(Constants.tncWebsite)
        }

        tvPrivacy.setClickListenerWithVibration {
            analytics.screenView("menu_privacy")
            browserOpener.openUrl(Constants.ppWebsite)
        }

        btnTryPremium.setClickListenerWithVibration {
            navigateSafe(MenuFragmentDirections.actionHomeFragmentToPaywallFragment(ParentScreen.MENU))
        }

        tgChannelRoot.setClickListenerWithVibration {
            // amplitude is nullable, so tracking is skipped when it is absent, while the logger
            // line still records the event.
            analytics.amplitude?.track("menu_tg_channel")
            analytics.logger.i { "menu_tg_channel" }
            val activity = activity ?: return@setClickListenerWithVibration
            activity.startActivityByUriSafe(Uri.parse("https://t.me/vendor_news"), tracker)
        }

        tvRestore.setClickListenerWithVibration {
            analytics.amplitude?.track("menu_restore")
            analytics.logger.i { "menu_restore" }

            // The restore runs in the fragment's lifecycleScope, so it is cancelled if that
            // lifecycle is destroyed before it completes.
            lifecycleScope.launch {
                (paymentInteractor as PaymentInteractorImpl).restorePurchase()
            }
        }

        // Runs once the scroll view has been laid out
        binding.scrollView.doAfterMeasured {
            // Moves 5 pixels down from the current offset once measured, e.g. scrollY 0 becomes 5.
            binding.scrollView.scrollTo(0, binding.scrollView.scrollY + 5)
        }
    }

    override fun onResume() {
        super.onResume()
        logger.i { "[onResume]" }

        // Repeats the nudge on every resume relative to the current offset, so returning with
        // scrollY 5 moves it to 10.
        binding.scrollView.doAfterMeasured {
            binding.scrollView.scrollTo(0, binding.scrollView.scrollY + 5)
        }
    }

}
