package app.garvedex.core.data.server;

/**
 * Declares no members; the time lock states are separate types.
 */
public interface IVpnManager {
}
