/*
 * Fills a snackbar or alert builder with the text for an account-removal outcome, putting the
 * profile's email into formatted string resources. The builder arrives untyped and is cast
 * according to kind, so callers must pass a snackbar builder for the completed and failed kinds
 * and an alert builder for the need-auth kind.
 */
package app.garvedex.feature.auth

import androidx.activity.ComponentActivity
import app.garvedex.core.model.StoredProfile
import app.garvedex.core.utils.IAlertManager
import app.garvedex.core.utils.ISnackbarManager
import app.garvedex.io.R

internal class AuthInteractorMessageBuilder(
    private val activity: ComponentActivity,
    private val profile: StoredProfile?,
    private val kind: Kind,
) : (Any?) -> Any {

    // Which account-removal message the builder is filled with
    enum class Kind {
        REMOVE_ACCOUNT_COMPLETED,
        REMOVE_ACCOUNT_FAILED,
        REMOVE_ACCOUNT_NEED_AUTH,
    }

    /**
     * The work is done by changing the builder; each run block ends in an assignment, so the value
     * returned is Unit. A builder of the wrong type, or null, makes the cast throw, and a missing
     * profile or email is formatted as empty text.
     */
    override fun invoke(builder: Any?): Any = when (kind) {
        Kind.REMOVE_ACCOUNT_COMPLETED -> (builder as ISnackbarManager.Builder).run {
            textStr = String.format(
                activity.getString(R.string.remove_account_completed), profile?.email ?: ""
            )
        }
        Kind.REMOVE_ACCOUNT_FAILED -> (builder as ISnackbarManager.Builder).run {
            textStr = String.format(
                activity.getString(R.string.remove_account_failed), profile?.email ?: ""
            )
        }
        else -> (builder as IAlertManager.Builder).run {
            // The need-auth alert offers sign-in as the positive action and cancel as the negative
            // one.
            titleRes = R.string.remove_account_need_auth_title
            messageStr = String.format(
                activity.getString(R.string.remove_account_need_auth_message),
                profile?.email ?: "",
            )
            positiveButtonTextRes = R.string.sign_in
            negativeButtonTextRes = R.string.cancel
        }
    }
}
