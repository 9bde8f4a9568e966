/*
 * Shows the server list as a full-height bottom sheet. The initView method binds a ServerAdapter
 * and then keeps it current from four flows: available servers, the active server, subscription
 * state and trial availability. Subscription state also switches the premium upsell button and
 * gradient on or off. The premium button opens the paywall. After layout, in both initView and
 * onResume, the scroll view gets bottom padding equal to half the nav host's height when its
 * content overflows.
 */
package app.garvedex.ui.locations

import android.view.View
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels

import app.garvedex.core.data.payment.IPaymentInteractor
import app.garvedex.core.data.server.IVpnManager
import app.garvedex.core.model.ParentScreen
import app.garvedex.core.shared.flow.impl.AmplitudeAnalyticsImpl
import app.garvedex.core.shared.repository.ServerRepository
import app.garvedex.core.ui.base.DialogContentHeight
import app.garvedex.core.ui.util.doAfterMeasured
import app.garvedex.core.utils.listenFlowUpdates
import app.garvedex.core.utils.setClickListenerWithVibration
import app.garvedex.core.utils.AppPreferencesStore
import app.garvedex.databinding.FragmentLocationsBinding
import app.garvedex.io.R
import app.garvedex.ui.main.ServerAdapter

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

@AndroidEntryPoint
class LocationsFragment :
    Hilt_LocationsFragment<FragmentLocationsBinding, LocationsViewModel>() {


    override val isBottomSheetDialog = true

    override val dialogContentHeight = DialogContentHeight.FullHeight

    override val viewModel: LocationsViewModel by viewModels<LocationsViewModel>()

    @Inject
    lateinit var prefs: AppPreferencesStore

    @Inject
    lateinit var serverRepository: ServerRepository

    @Inject
    lateinit var vpnManager: IVpnManager

    @Inject
    lateinit var paymentInteractor: IPaymentInteractor

    @Inject
    lateinit var analytics: AmplitudeAnalyticsImpl

    /**
     * Built on first access from the stored "PremiumUnlocked" flag, so the first rows render with
     * a premium state before the hasSubscription flow emits; that flow then overwrites
     * isPremiumUser.
     */
    val serverAdapter: ServerAdapter by lazy {
        val hasSubscription = prefs.sharedPreferences.getBoolean("PremiumUnlocked", false)
        ServerAdapter(isPremiumUser = hasSubscription)
    }

    override fun inflateViewBinding(): FragmentLocationsBinding = FragmentLocationsBinding.inflate(layoutInflater)


    override fun getTheme(): Int = R.style.AppBottomSheetStyleLight

    override fun initView() {

        // Screen view tracking
        analytics.screenView("locations")

        binding.rvServer.adapter = serverAdapter
        // Only the config reaches the view model; the isPremiumContent argument is not passed on.
        serverAdapter.itemCallback = { config, isPremiumContent ->
            viewModel.onServerClick(config)
        }

        val btnTryPremium = binding.btnTryPremium
        val bgGradient = binding.bgGradient


        // server list
        listenFlowUpdates(serverRepository.availableServers) {
            // Each emission replaces the whole list in place, so the adapter never holds servers
            // from an older emission.
            serverAdapter.serverList.clear()
            serverAdapter.serverList.addAll(it)
            serverAdapter.notifyDataSetChanged()
            // Runs after the rebind and reads the current active server directly, so the highlight
            // applies to the new rows without waiting for activeServer to emit again.
            serverAdapter.setActiveServer(vpnManager.getActiveServer())
        }

        listenFlowUpdates(vpnManager.activeServer) {
            serverAdapter.setActiveServer(it)
        }

        // premium gating
        listenFlowUpdates(paymentInteractor.hasSubscription) { hasSubscription ->
            serverAdapter.isPremiumUser = hasSubscription
            // Every row depends on isPremiumUser, so a full rebind is needed rather than a
            // per-item change.
            serverAdapter.notifyDataSetChanged()
            // The upsell button and gradient are visible only while there is no subscription.
            btnTryPremium.isVisible = !hasSubscription
            bgGradient.isVisible = !hasSubscription
        }

        // Trial-conditional title control
        val titleWithTrial = binding.buyPremiumTitleWithTrial
        val subtitleWithTrial = binding.buyPremiumSubtitleWithTrial
        val titleNoTrial = binding.buyPremiumTitleNoTrial

        listenFlowUpdates(paymentInteractor.isTrialAvailable) { isTrial ->
            // Show trial variants when trial is available, otherwise show non-trial title
            titleWithTrial.isVisible = isTrial
            subtitleWithTrial.isVisible = isTrial
            titleNoTrial.isVisible = !isTrial
        }

        btnTryPremium.setClickListenerWithVibration {
            val action =
                LocationsFragmentDirections.actionLocationsDialogToPaywallFragment(ParentScreen.SERVER)
            // ParentScreen.SERVER tells the paywall that it was opened from this screen.
            navigateSafe(action)
        }

        // Adjust the bottom padding once the scroll view has been measured
        // The overflow check needs real measured sizes, so it waits for layout.
        binding.scrollView.doAfterMeasured {
            binding.scrollView.applyHalfNavHostBottomPaddingIfOverflow(includeContentSpacer = false)
        }
    }

    /**
     * Pads the bottom of the list by half the nav host's height when the rows are taller than the
     * scroll view, so the last rows can scroll clear of the premium button; with
     * includeContentSpacer the padding is kept even when the rows fit.
     */
    private fun NestedScrollView.applyHalfNavHostBottomPaddingIfOverflow(includeContentSpacer: Boolean) {
        // If the scroll view has no child, the method returns and leaves the padding unchanged.
        val content = getChildAt(0) ?: return
        // This falls back to 0 when there is no activity or no view with that id, which makes the
        // padding 0 either way.
        val navHostHeight = activity?.findViewById<View>(R.id.nav_host_fragment)?.height ?: 0
        val isOverflow = content.height > height
        // For example, with a nav host 1200 px tall and content taller than the scroll view, the
        // bottom padding becomes 600; when the content fits and includeContentSpacer is false, the
        // padding is 0.
        updatePadding(bottom = if (isOverflow || includeContentSpacer) navHostHeight / 2 else 0)
    }

    override fun onResume() {
        super.onResume()
        logger.i { "[onResume]" }

        // The same post-measure padding step runs on every resume, not only during the first view
        // setup.
        binding.scrollView.doAfterMeasured {
            binding.scrollView.applyHalfNavHostBottomPaddingIfOverflow(includeContentSpacer = false)
        }
    }
}
