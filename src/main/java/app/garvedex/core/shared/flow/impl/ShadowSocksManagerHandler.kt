/*
 * Takes one argument by id: 0 creates a profile from a String, and any other id fills an alert
 * builder for a failed service connection.
 */
package app.garvedex.core.shared.flow.impl

import app.garvedex.core.utils.IAlertManager
import app.garvedex.io.R

internal class ShadowSocksManagerHandler(
    private val manager: ShadowSocksManager,
    private val classId: Int,
): Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? = when (classId) {
        0 -> {
            manager.createProfile(p1 as String)
        }

        else -> {
            // A wrong argument type fails with a ClassCastException.
            val builder = p1 as IAlertManager.Builder
            builder.titleRes = R.string.failed_to_connect_to_service
            builder.messageRes = R.string.error_go_to_battery_optimizations
            builder.positiveButtonTextRes = R.string.settings
            builder.negativeButtonTextRes = R.string.close
            // Action 3 falls into the action's default branch, which opens the device's app-killer
            // settings.
            builder.positiveButtonClickListener = { ShadowSocksManagerAction(manager, 3).invoke() }
            Unit
        }
    }
}
