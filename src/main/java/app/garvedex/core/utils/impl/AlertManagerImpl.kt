package app.garvedex.core.utils.impl

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import app.garvedex.core.utils.ActivityHolder
import app.garvedex.core.utils.AlertEvent
import app.garvedex.core.utils.IAlertManager
import app.garvedex.core.utils.IAlertManager.Builder
import app.garvedex.core.utils.IAlertManager.Cancellation
import app.garvedex.core.utils.IAlertManager.Result
import app.garvedex.io.R
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class AlertManagerImpl(private val activityHolder: ActivityHolder) {
    fun showAlert(init: Builder.() -> Unit): IAlertManager.Cancellation =
        showAlert(Builder(init))

    /**
     * Returns at once. With no held activity nothing is shown, cancelation is never set and the
     * dismiss listener runs.
     */
    fun showAlert(alertBuilder: Builder): Cancellation {
        val cancellation = Cancellation()
        activityHolder.activity?.let { activity ->
            activityHolder.activity?.let {
                val alert = AlertDialog.Builder(it, R.style.AppAlertDialogTheme)
                // Default action on positive button click
                if (alertBuilder.positiveButtonTextRes != -1) {
                    val listener = alertBuilder.positiveButtonClickListener
                    alert.setPositiveButton(
                        alertBuilder.positiveButtonTextRes
                    ) { _: DialogInterface, _: Int -> listener.invoke() }
                }
                if (alertBuilder.negativeButtonTextRes != -1) {
                    val listener = alertBuilder.negativeButtonClickListener
                    alert.setNegativeButton(alertBuilder.negativeButtonTextRes
                    ) { _: DialogInterface, _: Int -> listener.invoke() }
                }
                // Back press or an outside tap fires onCancel, which is followed by onDismiss.
                alert.setCancelable(true)
                alert.setOnCancelListener { alertBuilder.onCancelListener.invoke() }
                alert.setOnDismissListener { alertBuilder.onDismissListener.invoke() }
                if (alertBuilder.titleRes != -1) {
                    alert.setTitle(it.getString(alertBuilder.titleRes))
                }
                if (alertBuilder.messageStr != null) {
                    alert.setMessage(alertBuilder.messageStr)
                }
                // Set after messageStr, so a message resource overrides a literal message when
                // both are given.
                if (alertBuilder.messageRes != -1) {
                    alert.setMessage(it.getString(alertBuilder.messageRes))
                }
                // The dialog is built on the calling thread, but showing it is posted to the UI
                // thread. A finishing activity gets no dialog, leaving cancelation null, and the
                // dismiss listener runs instead.
                activity.runOnUiThread {
                    if (!activity.isFinishing) {
                        val dialog = alert.show()
                        // Assigned only inside the posted runnable, possibly after showAlert has
                        // already returned the Cancellation.
                        cancellation.cancelation = { dialog.dismiss() }
                    } else alertBuilder.onDismissListener.invoke()
                }
            }
        } ?: alertBuilder.onDismissListener.invoke()
        return cancellation
    }

    /**
     * A success event shows its title, subtitle and one button that runs its click callback.
     */
    fun showAlert(event: AlertEvent) {
        val activity = activityHolder.activity ?: return
        if (event !is AlertEvent.Success) return
        activity.runOnUiThread {
            if (!activity.isFinishing) {
                AlertDialog.Builder(activity, R.style.AppAlertDialogTheme)
                    .setTitle(event.title.text)
                    .setMessage(event.subtitle.text)
                    .setPositiveButton(event.buttonText.text) { _, _ -> event.onPositiveButtonClick?.invoke() }
                    .show()
            }
        }
    }

    /**
     * Payment failed: a warning with a close button and a support button.
     */
    fun showPaymentErrorAlert(onSupportClick: () -> Unit): Cancellation = showAlert {
        titleRes = R.string.warning
        messageRes = R.string.snack_bar_error
        positiveButtonTextRes = R.string.close
        negativeButtonTextRes = R.string.support_button
        negativeButtonClickListener = onSupportClick
    }

    suspend fun showAlertSuspend(initializer: Builder.() -> Unit): IAlertManager.Result =
        suspendCancellableCoroutine { continuation ->
            // Dismiss follows every other callback, so only the first result resumes the caller
            val builder = Builder(initializer).apply {
                positiveButtonClickListener = { if (continuation.isActive) continuation.resume(Result.POSITIVE) }
                negativeButtonClickListener = { if (continuation.isActive) continuation.resume(Result.NEGATIVE) }
                neutralButtonClickListener = { if (continuation.isActive) continuation.resume(Result.NEUTRAL) }
                onCancelListener = { if (continuation.isActive) continuation.resume(Result.CANCELLED) }
                onDismissListener = { if (continuation.isActive) continuation.resume(Result.DISMISSED) }
            }
            val cancellation = showAlert(builder)
            // Cancelling the caller dismisses a shown dialog. The resulting onDismiss callback is
            // ignored because the continuation is no longer active.
            continuation.invokeOnCancellation { cancellation.cancelation?.invoke() }
        }
}
