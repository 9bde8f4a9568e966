package app.garvedex;

/**
 * Empty interface with no members, so implementers take on no obligations.
 */
public interface GarvedexApp_GeneratedInjector {
}
