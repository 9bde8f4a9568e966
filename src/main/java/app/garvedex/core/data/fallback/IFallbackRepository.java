package app.garvedex.core.data.fallback;

/**
 * Declares no members, so implementers take on no obligations here.
 */
public interface IFallbackRepository {
}
