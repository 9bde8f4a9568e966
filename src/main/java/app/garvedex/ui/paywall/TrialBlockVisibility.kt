/*
 * Shows the trial block only when subscriptions exist and the user is not trial-eligible.
 */
package app.garvedex.ui.paywall

internal fun isTrialBlockVisible(isTrialEligible: Boolean, hasSubscriptions: Boolean): Boolean {
    return hasSubscriptions && !isTrialEligible
}
