/*
 * Predicate that is true only when the NTP provider state is READY.
 */
package app.garvedex.core.shared.flow.impl

import app.garvedex.core.utils.ILocalNtpProvider

internal fun isNtpStateReady(it: ILocalNtpProvider.State) =
    it == ILocalNtpProvider.State.READY
