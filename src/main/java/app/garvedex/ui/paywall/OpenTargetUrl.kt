/*
 * Passes the given URL unchanged to the browser opener.
 */
package app.garvedex.ui.paywall

suspend fun PaywallViewModel.openTargetUrl(url: String) {
    this.browserOpener.openUrl(url)
}
