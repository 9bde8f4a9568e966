/*
 * Builds the terms text and picks the next screen after continue. description is created once, on
 * first read. It holds a resource paragraph, a blank line, then two bullet lines, where the first
 * bullet's word "Google" is a link that logs analytics and opens the privacy page URL.
 * onContinueClick clears the first-launch preference and runs a permission check. It then
 * navigates to the permissions screen or the home screen, depending on two permission flags.
 */
package app.garvedex.ui.terms

import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.text.buildSpannedString
import androidx.core.text.inSpans
import androidx.navigation.ActionOnlyNavDirections
import app.garvedex.core.model.Constants
import app.garvedex.core.shared.flow.impl.AmplitudeAnalyticsImpl
import app.garvedex.core.shared.flow.impl.AppPermissionManager
import app.garvedex.core.ui.base.BaseViewModel
import app.garvedex.core.utils.AppPreferencesStore
import app.garvedex.core.utils.getLogger
import app.garvedex.core.utils.impl.BrowserOpenerImpl
import app.garvedex.core.utils.impl.NavigationHolderImpl
import app.garvedex.core.utils.impl.ResourcesImpl
import app.garvedex.core.utils.put
import app.garvedex.io.R
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class TermsViewModel @Inject constructor(
    private val appPreferencesStore: AppPreferencesStore,
    private val permissionManager: AppPermissionManager,
    private val navigationHolder: NavigationHolderImpl,
    private val resources: ResourcesImpl,
    private val analytics: AmplitudeAnalyticsImpl,
    private val browserOpener: BrowserOpenerImpl,
) : BaseViewModel() {
    private val logger = getLogger()

    /**
     * Lazy, so the spans and strings are built on first access and the same instance is returned
     * on every later read, for example when the fragment's view is recreated.
     */
    val description by lazy { buildDescription() }

    private fun buildDescription(): SpannableString {
        val googleClickable = object : ClickableSpan() {
            override fun onClick(widget: View) {
                logger.info { "[onClick]" }
                analytics.amplitude?.track("onboarding_2_data_we_use_privacy")
                analytics.logger.info { "onboarding_2_data_we_use_privacy" }
                browserOpener.openUrl(Constants.ppWebsite)
            }

            // Keeps the default link paint from super, then forces the underline on and replaces
            // the link colour with the black colour resource.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
                ds.color = ContextCompat.getColor(
                    resources.context,
                    R.color.black,
                )
            }
        }

        // buildSpannedString returns a builder; SpannableString copies its text and spans into a
        // fixed-text result.
        return SpannableString(
            buildSpannedString {
                append(resources.getString(R.string.terms_description))

                // Two line breaks end the paragraph and leave one empty line before the first
                // bullet.
                appendLine().appendLine()

                append("• ")
                // Only the word "Google" carries the span, so the rest of the bullet text is not
                // tappable.
                inSpans(googleClickable) {
                    append("Google")
                }
                append(": ")
                append(resources.getString(R.string.terms_ip_location))

                appendLine()

                append("• ")
                append(resources.getString(R.string.terms_tech_data))
                append(": ")
                append(resources.getString(R.string.terms_dm))
            }
        )
    }

    suspend fun onContinueClick() {
        // Written before any permission or navigation step, so the flag is cleared even if no
        // navigation follows.
        appPreferencesStore.sharedPreferences.put("FirstLaunch", false)
        // Called before the two flags are read, so the values used below are taken after this
        // check.
        permissionManager.checkPermissions()

        // Both must be true; for example, notifications granted but battery optimizations still
        // enabled gives false.
        val isPermissionsGranted =
            permissionManager.hasNotificationPermission.value
                    && permissionManager.isBatteryOptimizationsDisabled.value

        navigationHolder.safeCall {
            // Any missing permission routes to the permissions screen; only when both are held
            // does the user go straight to home.
            if (!isPermissionsGranted) {
                it.navigate(ActionOnlyNavDirections(R.id.action_termsFragment_to_permissionsFragment))
            } else {
                it.navigate(ActionOnlyNavDirections(R.id.action_termsFragment_to_homeFragment))
            }
        }
    }
}
