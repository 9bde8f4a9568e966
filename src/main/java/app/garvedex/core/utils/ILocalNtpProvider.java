package app.garvedex.core.utils;

/**
 * Empty interface; implementing it requires no methods.
 */
public interface ILocalNtpProvider {
}
