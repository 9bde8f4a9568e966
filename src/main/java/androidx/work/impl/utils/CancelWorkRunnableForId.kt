/*
 * Runs one of several actions that need two inputs, target and id, with classId choosing the
 * branch on each call. Branch 0 cancels work by UUID inside a transaction and then reschedules.
 * Branches 1 to 3 pass a credential result or error to a sign-in controller's executor. Others
 * open SharedPreferences, build a preferences DataStore file, unregister a constraint listener or
 * forward to a write actor. Classid 8 and above resolve the default ViewModelProvider factory for
 * one fragment type. Each cast fails with ClassCastException if the pair does not match the
 * branch.
 */
package androidx.work.impl.utils

import android.content.Context
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.GetCredentialCustomException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.playservices.controllers.BeginSignIn.CredentialProviderBeginSignInController
import androidx.credentials.playservices.controllers.BeginSignIn.`CredentialProviderBeginSignInController$handleResponse$2$$ExternalSyntheticLambda0`
import androidx.datastore.core.`DataStoreImpl$writeActor$1`
import androidx.datastore.preferences.PreferenceDataStoreSingletonDelegate
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.work.impl.`Processor$$ExternalSyntheticLambda2`
import androidx.work.impl.Schedulers
import androidx.work.impl.WorkDatabase
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.constraints.controllers.BaseConstraintController
import androidx.work.impl.constraints.controllers.`BaseConstraintController$track$1$listener$1`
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
import app.garvedex.ui.timerInfoDialog.TimerInfoDialogFragment
import io.ktor.util.TextKt
import java.util.UUID
import kotlin.Lazy

/**
 * Several merged two-argument lambda bodies; classId selects which one runs.
 */
class CancelWorkRunnableForId(
    private val classId: Int,
    private val target: Any?,
    private val id: Any?,
) : Function0<Any?> {

    /**
     * Side-effect branches return Unit; the others return the preferences object, the file, the
     * write actor's result or a factory.
     */
    override fun invoke(): Any? {
        when (classId) {
            0 -> {
                val manager = target as WorkManagerImpl
                val database = manager.mWorkDatabase
                val uuid = id as UUID
                // The cancel lambda runs in a transaction, so its database changes commit as a
                // unit.
                database.runInTransaction(`Processor$$ExternalSyntheticLambda2`(16, manager, uuid))
                // Scheduling runs only after runInTransaction has returned, so the schedulers work
                // from the database with the cancellation already applied.
                Schedulers.schedule(manager.mConfiguration, manager.mWorkDatabase, manager.mSchedulers)
                return Unit
            }
            1 -> {
                val provider = target as CredentialProviderBeginSignInController
                // The response is not handled on the calling thread; the controller's executor
                // runs the lambda later. Branches 2 and 3 follow the same pattern for the error
                // cases.
                provider.executor.execute(
                    `Processor$$ExternalSyntheticLambda2`(
                        6,
                        provider,
                        id as GetCredentialResponse,
                    ),
                )
                return Unit
            }
            2 -> {
                val provider = target as CredentialProviderBeginSignInController
                provider.executor.execute(
                    `CredentialProviderBeginSignInController$handleResponse$2$$ExternalSyntheticLambda0`(
                        provider,
                        id as GetCredentialException,
                        1,
                    ),
                )
                return Unit
            }
            3 -> {
                val provider = target as CredentialProviderBeginSignInController
                provider.executor.execute(
                    `Processor$$ExternalSyntheticLambda2`(
                        8,
                        provider,
                        id as GetCredentialCustomException,
                    ),
                )
                return Unit
            }
            // Mode 0 is Context.MODE_PRIVATE, and id is the preferences file name.
            4 -> return (target as Context).getSharedPreferences(id as String, 0)
            // The delegate's name gets the preferences_pb suffix; a name "settings" yields
            // "settings.preferences_pb" through dataStoreFile with the given context.
            5 -> return TextKt.dataStoreFile(
                target as Context,
                "${(id as PreferenceDataStoreSingletonDelegate).name}.preferences_pb",
            )
            6 -> {
                val tracker = (target as BaseConstraintController).tracker
                val listener = id as `BaseConstraintController$track$1$listener$1`
                // The check and stop happen under tracker.lock, so no other code holding that lock
                // can add a listener between the emptiness test and stopTracking.
                synchronized(tracker.lock) {
                    // Tracking stops only when this call removed the listener and the set is now
                    // empty. With two listeners, removing one leaves one and tracking goes on;
                    // removing the last stops it. Removing a listener that was already gone
                    // returns false, so stopTracking is not repeated.
                    if (tracker.listeners.remove(listener) && tracker.listeners.isEmpty()) {
                        tracker.stopTracking()
                    }
                }
                return Unit
            }
            // Forwards the WorkDatabase in id to the write actor and returns its result unchanged.
            7 -> return (target as `DataStoreImpl$writeActor$1`).invoke(id as WorkDatabase)
            8 -> {
                // Reading the Lazy's value starts its initialization if it has not run yet, so
                // this branch can create the owner.
                val owner = (id as Lazy<*>).value as ViewModelStoreOwner
                val factory = owner as? HasDefaultViewModelProviderFactory
                // The owner's own default factory wins when it provides one; otherwise the
                // fragment's default factory is used. Branches 9 to 18 and else repeat this and
                // differ only in the fragment type.
                return factory?.defaultViewModelProviderFactory
                    ?: (target as BoardingFragment).defaultViewModelProviderFactory
            }
            9 -> {
                val owner = (id as Lazy<*>).value as ViewModelStoreOwner
                val factory = owner as? HasDefaultViewModelProviderFactory
                return factory?.defaultViewModelProviderFactory
                    ?: (target as HomeFragment).defaultViewModelProviderFactory
            }
            10 -> {
                val owner = (id as Lazy<*>).value as ViewModelStoreOwner
                val factory = owner as? HasDefaultViewModelProviderFactory
                return factory?.defaultViewModelProviderFactory
                    ?: (target as LocationsFragment).defaultViewModelProviderFactory
            }
            11 -> {
                val owner = (id as Lazy<*>).value as ViewModelStoreOwner
                val factory = owner as? HasDefaultViewModelProviderFactory
                return factory?.defaultViewModelProviderFactory
                    ?: (target as MenuFragment).defaultViewModelProviderFactory
            }
            12 -> {
                val owner = (id as Lazy<*>).value as ViewModelStoreOwner
                val factory = owner as? HasDefaultViewModelProviderFactory
                return factory?.defaultViewModelProviderFactory
                    ?: (target as PaywallFragment).defaultViewModelProviderFactory
            }
            13 -> {
                val owner = (id as Lazy<*>).value as ViewModelStoreOwner
                val factory = owner as? HasDefaultViewModelProviderFactory
                return factory?.defaultViewModelProviderFactory
                    ?: (target as PermissionsFragment).defaultViewModelProviderFactory
            }
            14 -> {
                val owner = (id as Lazy<*>).value as ViewModelStoreOwner
                val factory = owner as? HasDefaultViewModelProviderFactory
                return factory?.defaultViewModelProviderFactory
                    ?: (target as ProfileFragment).defaultViewModelProviderFactory
            }
            15 -> {
                val owner = (id as Lazy<*>).value as ViewModelStoreOwner
                val factory = owner as? HasDefaultViewModelProviderFactory
                return factory?.defaultViewModelProviderFactory
                    ?: (target as SignInFragment).defaultViewModelProviderFactory
            }
            16 -> {
                val owner = (id as Lazy<*>).value as ViewModelStoreOwner
                val factory = owner as? HasDefaultViewModelProviderFactory
                return factory?.defaultViewModelProviderFactory
                    ?: (target as SignInDialogFragment).defaultViewModelProviderFactory
            }
            17 -> {
                val owner = (id as Lazy<*>).value as ViewModelStoreOwner
                val factory = owner as? HasDefaultViewModelProviderFactory
                return factory?.defaultViewModelProviderFactory
                    ?: (target as SplashFragment).defaultViewModelProviderFactory
            }
            18 -> {
                val owner = (id as Lazy<*>).value as ViewModelStoreOwner
                val factory = owner as? HasDefaultViewModelProviderFactory
                return factory?.defaultViewModelProviderFactory
                    ?: (target as TermsFragment).defaultViewModelProviderFactory
            }
            else -> {
                // Every classId not matched above lands here and casts target to
                // TimerInfoDialogFragment.
                val owner = (id as Lazy<*>).value as ViewModelStoreOwner
                val factory = owner as? HasDefaultViewModelProviderFactory
                return factory?.defaultViewModelProviderFactory
                    ?: (target as TimerInfoDialogFragment).defaultViewModelProviderFactory
            }
        }
    }
}
