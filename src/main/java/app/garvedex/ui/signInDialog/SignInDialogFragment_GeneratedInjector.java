/*
 * Type the fragment component is cast to in SignInDialogFragment's attach handlers.
 */
package app.garvedex.ui.signInDialog;

public interface SignInDialogFragment_GeneratedInjector {
}
