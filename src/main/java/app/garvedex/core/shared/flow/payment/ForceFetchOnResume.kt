/*
 * Awaits forceFetchUserInfo, so resume handling finishes when that call does.
 */
package app.garvedex.core.shared.flow.payment

internal suspend fun PaymentInteractorImpl.forceFetchOnResume() {
    forceFetchUserInfo()
}
