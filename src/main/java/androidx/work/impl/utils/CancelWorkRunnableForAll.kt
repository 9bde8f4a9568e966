/*
 * Runs one of several unrelated zero-argument actions, picked by classId on each call, with target
 * cast to whatever that branch expects; a target of the wrong type fails with ClassCastException.
 * Side-effect branches return Unit. They run a WorkManagerImpl database transaction, report
 * credential-manager-unsupported errors, queue work on a sign-in controller's executor, drop a
 * file path from FileStorage's active set, dispose a handle, or call a wrapped function. The other
 * branches return a value: a checked preferences file, a sized array, or a fragment or
 * ViewModelStoreOwner.
 */
package androidx.work.impl.utils

import androidx.credentials.`CredentialManager$clearCredentialState$2$callback$1`
import androidx.credentials.exceptions.ClearCredentialUnknownException
import androidx.credentials.exceptions.GetCredentialCustomException
import androidx.credentials.playservices.controllers.BeginSignIn.CredentialProviderBeginSignInController
import androidx.datastore.core.FileStorage
import androidx.fragment.app.`Fragment$$ExternalSyntheticLambda1`
import androidx.lifecycle.ViewModelStoreOwner
import androidx.work.impl.`Processor$$ExternalSyntheticLambda2`
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.constraints.ConstraintsState
import app.garvedex.ui.boarding.BoardingFragment
import app.garvedex.ui.home.HomeFragment
import app.garvedex.ui.locations.LocationsFragment
import app.garvedex.ui.menu.MenuFragment
import app.garvedex.ui.paywall.PaywallFragment
import app.garvedex.ui.permissions.PermissionsFragment
import app.garvedex.ui.profile.ProfileFragment
import app.garvedex.ui.signIn.SignInFragment
import app.garvedex.ui.signInDialog.SignInDialogFragment
import app.garvedex.ui.splash.SplashFragment
import app.garvedex.ui.terms.TermsFragment
import java.io.File
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.flow.Flow
import retrofit2.`KotlinExtensions$await$2$2`

/**
 * Several merged lambda bodies; classId selects which one runs.
 */
class CancelWorkRunnableForAll(
    private val target: Any?,
    private val classId: Int,
) : Function0<Any> {

    /**
     * Fixes classId at 7, so invoke just calls the wrapped function and returns Unit.
     */
    constructor(target: Function0<Any?>) : this(target as Any?, 7)

    /**
     * Any classId outside 0 to 28 reaches the else branch, so an unexpected id shows up as a cast
     * failure to TermsFragment rather than an explicit error.
     */
    override fun invoke(): Any {
        when (classId) {
            0 -> {
                val manager = target as WorkManagerImpl
                val database = manager.mWorkDatabase
                // The lambda gets both the database and the manager, and runs inside the
                // database's transaction, so its writes commit or roll back together.
                database.runInTransaction(`Processor$$ExternalSyntheticLambda2`(15, database, manager))
                return Unit
            }
            // No capability check runs here; this branch only delivers the unsupported-device
            // error to the callback, with a fixed message and type string.
            1 -> {
                (target as `CredentialManager$clearCredentialState$2$callback$1`).onError(
                    ClearCredentialUnknownException(
                        "Your device doesn't support credential manager",
                        "androidx.credentials.TYPE_CLEAR_CREDENTIAL_UNSUPPORTED_EXCEPTION",
                    ),
                )
                return Unit
            }
            2 -> {
                (target as `KotlinExtensions$await$2$2`).onError(
                    GetCredentialCustomException("Your device doesn't support credential manager", 4),
                )
                return Unit
            }
            3 -> {
                val controller = target as CredentialProviderBeginSignInController
                // The controller's own executor runs the lambda, so invoke returns before that
                // work happens, on whichever thread the executor uses.
                controller.executor.execute(`Fragment$$ExternalSyntheticLambda1`(controller, 4))
                return Unit
            }
            4 -> {
                val guard = FileStorage.activeFilesLock
                val file = target as File
                // Removal holds activeFilesLock so it cannot interleave with other code that takes
                // the same lock around activeFiles; removing a path that is not present changes
                // nothing.
                synchronized(guard) {
                    FileStorage.activeFiles.remove(file.absolutePath)
                }
                return Unit
            }
            5 -> {
                (target as DisposableHandle).dispose()
                return Unit
            }
            6 -> {
                // The file comes from a nested CancelWorkRunnableForId; its branch 5 builds names
                // ending in preferences_pb.
                val file = (target as CancelWorkRunnableForId).invoke() as File
                // extension is the text after the last dot. "settings.preferences_pb" passes and
                // returns its absolute file, while "settings.preferences_pb.bak" has extension
                // "bak" and error throws IllegalStateException.
                return if (file.extension == "preferences_pb") {
                    file.absoluteFile
                } else {
                    error("File extension for file: $file does not match required extension for Preferences file: preferences_pb")
                }
            }
            7 -> {
                (target as Function0<*>).invoke()
                return Unit
            }
            8 -> {
                // Returns an all-null array with one slot per flow; for 3 flows it is [null, null,
                // null].
                return arrayOfNulls<ConstraintsState>((target as Array<Flow<*>>).size)
            }
            9 -> return target as BoardingFragment
            // The even ids from 10 to 28 delegate to a nested instance and cast its result to
            // ViewModelStoreOwner; the odd ids from 9 to 27 return the target as a fragment.
            10 -> return (target as CancelWorkRunnableForAll).invoke() as ViewModelStoreOwner
            11 -> return target as HomeFragment
            12 -> return (target as CancelWorkRunnableForAll).invoke() as ViewModelStoreOwner
            13 -> return target as LocationsFragment
            14 -> return (target as CancelWorkRunnableForAll).invoke() as ViewModelStoreOwner
            15 -> return target as MenuFragment
            16 -> return (target as CancelWorkRunnableForAll).invoke() as ViewModelStoreOwner
            17 -> return target as PaywallFragment
            18 -> return (target as CancelWorkRunnableForAll).invoke() as ViewModelStoreOwner
            19 -> return target as PermissionsFragment
            20 -> return (target as CancelWorkRunnableForAll).invoke() as ViewModelStoreOwner
            21 -> return target as ProfileFragment
            22 -> return (target as CancelWorkRunnableForAll).invoke() as ViewModelStoreOwner
            23 -> return target as SignInFragment
            24 -> return (target as CancelWorkRunnableForAll).invoke() as ViewModelStoreOwner
            25 -> return target as SignInDialogFragment
            26 -> return (target as CancelWorkRunnableForAll).invoke() as ViewModelStoreOwner
            27 -> return target as SplashFragment
            28 -> return (target as CancelWorkRunnableForAll).invoke() as ViewModelStoreOwner
            else -> return target as TermsFragment
        }
    }
}
