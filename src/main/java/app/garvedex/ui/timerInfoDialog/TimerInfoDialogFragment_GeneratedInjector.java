/*
 * Empty marker; Hilt_TimerInfoDialogFragment.inject casts its generated component to this type.
 */
package app.garvedex.ui.timerInfoDialog;

public interface TimerInfoDialogFragment_GeneratedInjector {
}
