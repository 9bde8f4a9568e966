package app.garvedex.ui.permissions

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import app.garvedex.io.R

/**
 * The steps of the permissions screen. The fragment's buttons switch on the ordinal, so the order
 * stays: 1 is the notifications step, 2 the battery step.
 */
enum class PermissionScreenPermissionState(
    @DrawableRes val iconResId: Int,
    @StringRes val titleResId: Int,
    @StringRes val subTitleResId: Int,
    @StringRes val actionTitleResId: Int,
) {
    INITIAL(
        R.drawable.ic_permission_initial,
        R.string.permission_initial_title,
        R.string.permission_initial_subtitle,
        R.string.continue_button,
    ),
    NOTIFICATIONS(
        R.drawable.ic_permission_notifications,
        R.string.permission_notifications_title,
        R.string.permission_notifications_subtitle,
        R.string.permission_notifications_action,
    ),
    BATTERY_OPTIMIZATIONS(
        R.drawable.ic_permission_battery,
        R.string.permission_battery_title,
        R.string.permission_battery_subtitle,
        R.string.permission_battery_action,
    ),
    READY(
        R.drawable.ic_permission_ready,
        R.string.permission_ready_title,
        R.string.permission_ready_subtitle,
        R.string.continue_button,
    ),
}
