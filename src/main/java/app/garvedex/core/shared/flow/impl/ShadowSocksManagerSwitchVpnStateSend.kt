/*
 * Delegates to sendVpnTimerValue and adds no logic of its own.
 */
package app.garvedex.core.shared.flow.impl

suspend fun ShadowSocksManager.switchVpnStateSend() {
    sendVpnTimerValue()
}
