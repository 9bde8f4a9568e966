/*
 * Reacts to a premium flag change: without premium it delegates to onNoPremium, and with premium
 * it stops the service timer and clears the time lock.
 */
package app.garvedex.core.shared.flow.impl

import app.garvedex.core.data.server.IVpnManager

/**
 * Обработка изменения флага premium.
 */
internal suspend fun ShadowSocksManager.initInternal(isPremium: Boolean) {
    logger.info { "[initInternal][onEach] isPremium=$isPremium" }

    if (!isPremium) {
        onNoPremium()
    } else {
        connection.safeCallService({ it.stopTimer() }, 0)
        timeLockState.value = IVpnManager.TimeLockState.NoLock
    }
}
