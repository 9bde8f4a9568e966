package app.garvedex.core.shared.service;

/**
 * Empty interface; it adds no members for implementers to provide.
 */
public interface GmsPushService_GeneratedInjector {
}
