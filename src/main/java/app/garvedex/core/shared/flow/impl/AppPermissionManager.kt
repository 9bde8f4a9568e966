/*
 * Tracks whether the app is exempt from battery optimizations and whether it holds notification
 * permission, exposing both as state flows. Work runs on an IO scope; checkPermissions reads both
 * values before writing either flow, and requestNotificationPermission only prompts, leaving the
 * flows to a later check.
 */
package app.garvedex.core.shared.flow.impl

import android.content.Context
import android.os.PowerManager

import app.garvedex.core.utils.ActivityHolder
import app.garvedex.core.utils.INotificationInteractor
import app.garvedex.core.utils.getLogger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class AppPermissionManager(
    val context: Context,
    private val notificationInteractor: INotificationInteractor,
    val activityHolder: ActivityHolder
) {
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later checks and
     * requests still run.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    val logger = getLogger()

    private val powerManager by lazy { context.getSystemService(Context.POWER_SERVICE) as PowerManager }
    val isBatteryOptimizationsDisabled = MutableStateFlow(value = false)
    val hasNotificationPermission = MutableStateFlow(value = false)

    var wasAlertShownInCurrentSession = false

    fun requestNotificationPermission() {
        scope.launch {
            notificationInteractor.checkAndRequestPermissionsIfNeeded(
                requestIfNeeded = true
            )
        }
    }

    /**
     * Launches checkPermissions on the scope so callers that cannot suspend can still refresh both
     * flows.
     */
    fun checkPermissionsInternal() {
        scope.launch {
            checkPermissions()
        }
    }

    suspend fun checkPermissions() {
        // True means the system exempts this package from battery optimizations.
        val isBatteryIgnored = powerManager.isIgnoringBatteryOptimizations(context.packageName)

        val isNotificationGranted = notificationInteractor.checkAndRequestPermissionsIfNeeded(
            requestIfNeeded = false
        )

        isBatteryOptimizationsDisabled.value = isBatteryIgnored
        hasNotificationPermission.value = isNotificationGranted

        logger.info { "[checkPermissionsInternal]  isIgnoringBatteryOptimizations=$isBatteryIgnored  hasNotificationPermission=$isNotificationGranted" }
    }
}
