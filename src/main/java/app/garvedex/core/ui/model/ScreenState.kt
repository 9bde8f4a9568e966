package app.garvedex.core.ui.model

/**
 * Startup state of the splash screen: INITIAL before any source has settled, LOADING while one
 * is still loading, RETRY when servers or remote config failed, READY when all have settled.
 */
enum class ScreenState {
    INITIAL,
    LOADING,
    RETRY,
    READY,
}
