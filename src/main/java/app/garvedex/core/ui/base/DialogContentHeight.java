package app.garvedex.core.ui.base;

/**
 * Dialog content height choice: None, FullHeight or Custom.
 */
public interface DialogContentHeight {
}
