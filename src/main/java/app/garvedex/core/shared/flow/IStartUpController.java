package app.garvedex.core.shared.flow;

/**
 * Declares no members, so it imposes no contract on implementers.
 */
public interface IStartUpController {
}
