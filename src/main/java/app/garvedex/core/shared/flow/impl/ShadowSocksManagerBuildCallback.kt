package app.garvedex.core.shared.flow.impl

/**
 * Holds only the manager. Action id 0 returns it.
 */
internal class ShadowSocksManagerBuildCallback(
    val manager: ShadowSocksManager,
)
