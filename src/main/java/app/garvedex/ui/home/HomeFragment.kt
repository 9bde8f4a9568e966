/*
 * Shows the VPN home screen: a connect switch, the status label, the active server's city and a
 * four-digit MM:SS countdown for the daily time lock. It also routes buttons and events to
 * dialogs. initListeners wires clicks and dialog triggers, and initSubscribers binds the manager's
 * flows to the views. initView runs a once-per-session permission check. onResume and onPause
 * start and cancel the payment interactor's periodic subscription check, and onResume also makes a
 * state call on the VPN connection.
 */
package app.garvedex.ui.home

import android.widget.TextSwitcher
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.ActionOnlyNavDirections

import app.garvedex.core.data.payment.IPaymentInteractor
import app.garvedex.core.data.server.IVpnManager
import app.garvedex.core.model.VPNState
import app.garvedex.core.shared.flow.impl.AmplitudeAnalyticsImpl
import app.garvedex.core.shared.flow.impl.AppPermissionManager
import app.garvedex.core.shared.flow.impl.ShadowSocksManager
import app.garvedex.core.shared.flow.payment.PaymentInteractorImpl
import app.garvedex.core.ui.util.OnThrottleCheckedChangeListener
import app.garvedex.databinding.FragmentHomeBinding
import app.garvedex.io.R

import dagger.hilt.android.AndroidEntryPoint

import app.garvedex.core.utils.listenFlowUpdates

import javax.inject.Inject

import kotlinx.coroutines.launch

import java.util.Locale

@AndroidEntryPoint
class HomeFragment : Hilt_HomeFragment<FragmentHomeBinding, HomeViewModel>() {

    override val viewModel: HomeViewModel by viewModels()

    @Inject
    lateinit var permissionManager: AppPermissionManager

    @Inject
    lateinit var paymentInteractor: IPaymentInteractor

    @Inject
    lateinit var vpnManager: IVpnManager

    @Inject lateinit var analytics: AmplitudeAnalyticsImpl


    override fun inflateViewBinding(): FragmentHomeBinding =
        FragmentHomeBinding.inflate(layoutInflater)

    override fun initListeners() {
        binding.btnMenu.setOnClickListener {
            navigateSafe(ActionOnlyNavDirections(R.id.action_homeFragment_to_menuDialog))
        }

        binding.btnLocations.setOnClickListener {
            navigateSafe(ActionOnlyNavDirections(R.id.action_homeFragment_to_locationsDialog))
        }

        logger.info { "[initListeners]" }

        // Turning the switch on while the lock is LockedForToday is refused: the switch is reset
        // to unchecked and the timer info dialog opens instead. In every other case the checked
        // value goes to switchVpnState.
        binding.ivSwitch.setOnCheckedChangeListener(
            OnThrottleCheckedChangeListener { isChecked ->
                val manager = vpnManager as ShadowSocksManager
                // The lock state is read from the flow's current value at click time, not from a
                // subscription.
                val isTimeLockedForToday = manager.timeLockState.value == IVpnManager.TimeLockState.LockedForToday

                if (isChecked && isTimeLockedForToday) {
                    binding.ivSwitch.isChecked = false
                    navigateSafe(ActionOnlyNavDirections(R.id.action_homeFragment_to_timerInfoDialogFragment))
                } else {
                    manager.switchVpnState(isChecked)
                }
            }
        )

        binding.timerRoot.setOnClickListener {
            navigateSafe(ActionOnlyNavDirections(R.id.action_homeFragment_to_timerInfoDialogFragment))
        }

        // Each emission from this flow opens the timer info dialog, the same one the timer row
        // opens on click.
        listenFlowUpdates(vpnManager.shouldOpenVpnTimerInfoDialog) {
            navigateSafe(ActionOnlyNavDirections(R.id.action_homeFragment_to_timerInfoDialogFragment))
        }
    }

    override fun initSubscribers() {
        // The city name depends on the default locale: language "ru" shows nameRu and any other
        // language shows nameEn. A null server sets the text to null, which clears the label.
        listenFlowUpdates(vpnManager.activeServer) { server ->
            val isRuLocale = Locale.getDefault().language == "ru"
            val cityName = if (isRuLocale) server?.nameRu else server?.nameEn
            binding.tvCity.text = cityName
        }

        val t1 = binding.timerSwitcher1
        val t2 = binding.timerSwitcher2
        val t3 = binding.timerSwitcher3
        val t4 = binding.timerSwitcher4

        // Each switcher builds its TextViews in the Home_Timer style. Both animations are null, so
        // digit changes appear at once, and each switcher starts at "0".
        fun configureSwitcher(switcher: TextSwitcher) {
            switcher.setFactory {
                TextView(context).apply {
                    setTextAppearance(R.style.Home_Timer)
                }
            }
            switcher.setInAnimation(null)
            switcher.setOutAnimation(null)
            switcher.setCurrentText("0")
        }

        configureSwitcher(t1)
        configureSwitcher(t2)
        configureSwitcher(t3)
        configureSwitcher(t4)

        // These locals are captured by updateTimerViews and keep the last digits across emissions.
        // They start empty, so the first call differs on every digit and writes all four.
        var t1_old = ""
        var t2_old = ""
        var t3_old = ""
        var t4_old = ""
        var isFirstSet = true

        // Expects "MM:SS"; the very first update sets the digits without switching.
        fun updateTimerViews(text: String) {
            // Indexes 0, 1, 3 and 4 skip the colon at index 2, so the text must be at least five
            // characters long.
            val d1 = text[0].toString()
            val d2 = text[1].toString()
            val d3 = text[3].toString()
            val d4 = text[4].toString()

            // Only digits that changed are written. For example, going from "02:05" to "02:04"
            // touches t4 alone.
            if (t1_old != d1) {
                // setCurrentText replaces the text on the visible view, while setText moves the
                // switcher to its next view with the new text.
                if (isFirstSet) {
                    t1.setCurrentText(d1)
                } else {
                    t1.setText(d1)
                }
                t1_old = d1
            }

            if (t2_old != d2) {
                if (isFirstSet) {
                    t2.setCurrentText(d2)
                } else {
                    t2.setText(d2)
                }
                t2_old = d2
            }

            if (t3_old != d3) {
                if (isFirstSet) {
                    t3.setCurrentText(d3)
                } else {
                    t3.setText(d3)
                }
                t3_old = d3
            }

            if (t4_old != d4) {
                if (isFirstSet) {
                    t4.setCurrentText(d4)
                } else {
                    t4.setText(d4)
                }
                t4_old = d4
            }

            isFirstSet = false
        }

        listenFlowUpdates(vpnManager.timeLockState) {
            // The timer row is hidden only for NoLock. LockedForToday shows it frozen at "00:00".
            binding.timerRoot.isVisible = it !is IVpnManager.TimeLockState.NoLock

            when (it) {
                is IVpnManager.TimeLockState.NoLock -> Unit
                IVpnManager.TimeLockState.LockedForToday -> {
                    updateTimerViews("00:00")
                }
                is IVpnManager.TimeLockState.TimeLockWillHappenSoon -> {
                    // For example, 125 seconds left gives min 2 and sec 5, shown as "02:05".
                    val min = it.secondsLeft / 60
                    val sec = it.secondsLeft % 60
                    updateTimerViews("${min.toString().padStart(2, '0')}:${sec.toString().padStart(2, '0')}")
                }
            }
        }

        // While reconnectFromMenu is set, the status text and switch are left unchanged, so they
        // don't show the disconnect and reconnect steps in between.
        viewLifecycleOwner.listenFlowUpdates(vpnManager.vpnState) {
            val shouldReconnect = (vpnManager as ShadowSocksManager).reconnectFromMenu
            if (!shouldReconnect) {
                binding.tvStatus.setText(
                    getString(
                        when (it) {
                            VPNState.Connected -> R.string.n_connected
                            VPNState.Connecting -> R.string.n_connecting
                            else -> R.string.n_not_connected
                        }
                    )
                )

                // Connecting counts as on, so the switch stays checked while a connection is being
                // made.
                val isChecked = it == VPNState.Connected || it == VPNState.Connecting

                // The listener is detached before isChecked is set, so this programmatic change
                // does not call switchVpnState. The listener put back afterwards passes the value
                // straight to switchVpnState, without the time-lock check set up in initListeners.
                binding.ivSwitch.setOnCheckedChangeListener(null)
                binding.ivSwitch.isChecked = isChecked
                binding.ivSwitch.setOnCheckedChangeListener(
                    OnThrottleCheckedChangeListener { c ->
                        vpnManager.switchVpnState(c)
                    }
                )
            } else {
                // The flag is cleared only when Connected arrives, so later emissions update the
                // status and switch again.
                if (it == VPNState.Connected) {
                    (vpnManager as ShadowSocksManager).reconnectFromMenu = false
                }
            }

        }
    }

    override fun initView() {
        analytics.screenView("main")
        logger.info { "[initView]" }

        lifecycleScope.launch {
            // Once the alert has been shown in this session, the check and the dialog are skipped.
            if (permissionManager.wasAlertShownInCurrentSession) {
                return@launch
            }

            permissionManager.checkPermissions()

            // Both permissions are required: a missing notification permission or active battery
            // optimization opens the permissions dialog.
            val hasBothPermissions = permissionManager.hasNotificationPermission.value
                    && permissionManager.isBatteryOptimizationsDisabled.value

            logger.info { "[initView] hasBothPermissions=$hasBothPermissions" }

            if (!hasBothPermissions) {
                navigateSafe(ActionOnlyNavDirections(R.id.action_homeFragment_to_permissionsFragmentDialog))
            }
        }
    }

    override fun onPause() {
        super.onPause()
        val paymentInteractorImpl = paymentInteractor as PaymentInteractorImpl
        // Setting the job to null after cancelling it lets onResume start a fresh check on the
        // next resume.
        paymentInteractorImpl.periodicCheckJob?.cancel()
        paymentInteractorImpl.periodicCheckJob = null

    }

    override fun onResume() {
        super.onResume()
        val shadowSocksManager = vpnManager as ShadowSocksManager
        shadowSocksManager.logger.info { "[onResume]" }

        // The returned state is discarded, so the call is made only for its effect.
        shadowSocksManager.connection.safeCallService({ it.state }, 0)

        val paymentInteractorImpl = paymentInteractor as PaymentInteractorImpl
        // Any running job is cancelled before a new one is launched, so repeated resumes do not
        // stack periodic checks started here.
        paymentInteractorImpl.periodicCheckJob?.cancel()
        paymentInteractorImpl.periodicCheckJob = paymentInteractorImpl.scope.launch {
            paymentInteractorImpl.startPeriodicSubscriptionCheck()
        }

    }
}
