package app.garvedex.core.utils;

/**
 * Has no members; instances carry no state.
 */
public final class DebugInfoProvider {
}
