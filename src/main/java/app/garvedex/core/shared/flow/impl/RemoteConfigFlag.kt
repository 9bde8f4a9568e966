package app.garvedex.core.shared.flow.impl

/**
 * Boolean remote config flags; EnableVpnTimerKey is the garvedex_android_timer_on key.
 */
enum class RemoteConfigFlag { EnableVpnTimerKey }
