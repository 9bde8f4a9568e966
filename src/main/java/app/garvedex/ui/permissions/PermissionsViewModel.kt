/*
 * Drives the permission onboarding screen by merging notification permission, battery-optimization
 * status and a user skip flag into one screen state. Each recomputation picks the next permission
 * to request and tracks an analytics event for it. Once everything is handled, it leaves the
 * screen. Creating the view model also marks the permission alert as shown for the session.
 */
package app.garvedex.ui.permissions

import androidx.navigation.ActionOnlyNavDirections

import app.garvedex.core.shared.flow.impl.AmplitudeAnalyticsImpl
import app.garvedex.core.shared.flow.impl.AppPermissionManager
import app.garvedex.core.ui.base.BaseViewModel
import app.garvedex.core.utils.getLogger
import app.garvedex.core.utils.impl.NavigationHolderImpl
import app.garvedex.io.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

class PermissionsViewModel(
    val permissionManager: AppPermissionManager,
    val navigationHolder: NavigationHolderImpl,
    private val analytics: AmplitudeAnalyticsImpl
) : BaseViewModel() {

    private val logger = getLogger()

    /**
     * Set to true to let the user bypass the battery step, after which notification permission
     * alone decides between NOTIFICATIONS and READY.
     */
    val shouldSkipBatterOptimization = MutableStateFlow(false)

    /**
     * Collected in the IO scope, so navigation must switch to Main; holds INITIAL until all three
     * sources emit. It starts with its first collector, after the fragment has set isDialog.
     */
    val state: StateFlow<PermissionScreenPermissionState> = combine(
        permissionManager.hasNotificationPermission,
        permissionManager.isBatteryOptimizationsDisabled,
        shouldSkipBatterOptimization
    ) { hasNotificationPermission, isBatteryOptimizationsDisabled, shouldSkipBatterOptimization ->
        val result = when {
            // The battery step takes priority. With notifications denied and battery optimizations
            // still on, the result is BATTERY_OPTIMIZATIONS, and NOTIFICATIONS only follows once
            // battery is disabled or skipped.
            isBatteryOptimizationsDisabled.not() && shouldSkipBatterOptimization.not() -> PermissionScreenPermissionState.BATTERY_OPTIMIZATIONS.also {
                // Analytics events fire on every recomputation that lands in this branch, not once
                // per screen visit.
                analytics.amplitude?.track("onboarding_battery")
                analytics.logger.info { "onboarding_battery" }
            }
            hasNotificationPermission.not() -> PermissionScreenPermissionState.NOTIFICATIONS.also {
                analytics.amplitude?.track("onboarding_notifications")
                analytics.logger.info { "onboarding_notifications" }
            }
            hasNotificationPermission && (isBatteryOptimizationsDisabled || shouldSkipBatterOptimization) -> PermissionScreenPermissionState.READY.also {
                // All permissions handled: leave the permission screen on the main thread
                withContext(Dispatchers.Main) {
                    // isDialog is read at the moment READY is computed, not when the flow is
                    // created.
                    if (isDialog) {
                        navigationHolder.popBackStack()
                    } else {
                        navigationHolder.safeCall { it.navigate(ActionOnlyNavDirections(R.id.action_permissionFragment_to_homeFragment)) }
                    }
                }
            }
            else -> PermissionScreenPermissionState.INITIAL
        }
        logger.info { "[combine] result=$result hasNotificationPermission=$hasNotificationPermission isBatteryOptimizationsDisabled=$isBatteryOptimizationsDisabled shouldSkipBatterOptimization=$shouldSkipBatterOptimization" }
        result
    }.stateIn(viewModelIoScope, SharingStarted.Lazily, PermissionScreenPermissionState.INITIAL)

    /**
     * A plain var that is not observed, so changing it triggers no new state computation.
     */
    var isDialog = false

    init {
        // Runs once per view model instance, before any collector starts the state flow.
        permissionManager.wasAlertShownInCurrentSession = true
    }
}
