/*
 * Shows an error alert through the view model's alert manager; closing that alert makes the model
 * close the web view.
 */
package app.garvedex.ui.paywall

class OnWebViewPaymentError(
    private val model: PaywallViewModel
) {
    suspend operator fun invoke() =
        model.alertManager.showAlert(
            AlertManager.Alert(
                title = Res.string.error_rabbit_wtf,
                message = Res.string.error_rabbit_text,
                onCloseAlert = {
                    model.onCloseWebView()
                }
            )
        )
}
