package app.garvedex.core.utils;

/**
 * Declares no members; any class may implement it without adding methods.
 */
public interface INotificationInteractor {
}
