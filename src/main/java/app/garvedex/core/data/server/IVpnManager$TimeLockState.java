package app.garvedex.core.data.server;

/**
 * Common type for NoLock, LockedForToday and TimeLockWillHappenSoon; no members.
 */
public interface IVpnManager$TimeLockState {
}
